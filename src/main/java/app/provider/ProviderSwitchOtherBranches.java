package app.provider;

import articles.ArticleListRepository;
import catalog.ArticleListFragmentAlt;
import catalogdata.CatalogDataSource;
import deps.LazyProvider;

/**
 * Modes 0 and 1 of ProviderSwitch, moved out unchanged: they build another version's catalog
 * mapper and article list from types this version lacks, and nothing constructs ProviderSwitch
 * with these modes. Left pending.
 */
final class ProviderSwitchOtherBranches {
    static Object get(final int mode, final Object dependency) {
        switch (mode) {
            case 0: {
                final CatalogDataSource source = (CatalogDataSource)((LazyProvider)dependency).get();
                return new CatalogRootItemMapper(source);
            }
            case 1: {
                final ArticleListRepository repository = (ArticleListRepository)((LazyProvider)dependency).get();
                return new ArticleListFragmentAlt(repository);
            }
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }
}
