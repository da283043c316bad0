package app.provider;

import dagger.internal.Preconditions;
import com.google.firebase.perf.config.RemoteConfigManager;

import app.issues.IssuesRepositoryHolder;
import articles.ArticleListRepository;
import catalog.ArticleListFragmentAlt;
import catalogdata.CatalogDataSource;
import deps.LazyProvider;
import dagger.internal.Factory;
import app.categories.SearchRepository;
import monitoring.PerfModule;

/**
 * Picks what get() builds by mode. Modes 0 to 2 need a LazyProvider as dependency; any other mode
 * needs a PerfModule.
 */
public final class ProviderSwitch implements Factory {
    public final int mode;
    public final Object dependency;

    public ProviderSwitch(final int mode, final Object dependency) {
        this.mode = mode;
        this.dependency = dependency;
    }

    @Override
    public final Object get() {
        final int mode = this.mode;
        final Object dependency = this.dependency;
        // Modes 0 to 2 resolve the lazy dependency and build a new object on every call. Other
        // modes return the shared RemoteConfigManager instance.
        switch (mode) {
            case 0: {
                final CatalogDataSource source = (CatalogDataSource)((LazyProvider)dependency).get();
                return new CatalogRootItemMapper(source);
            }
            case 1: {
                final ArticleListRepository repository = (ArticleListRepository)((LazyProvider)dependency).get();
                return new ArticleListFragmentAlt(repository);
            }
            case 2: {
                final SearchRepository dataSource = (SearchRepository)((LazyProvider)dependency).get();
                return new IssuesRepositoryHolder(dataSource);
            }
            default: {
                ((PerfModule)dependency).getClass();
                final RemoteConfigManager instance = RemoteConfigManager.getInstance();
                Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
                return instance;
            }
        }
    }
}
