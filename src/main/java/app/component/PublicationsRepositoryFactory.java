/*
 * A Dagger factory that holds seven providers and, on each get(), pulls one value from each and
 * passes them by position into a new PublicationsCatalogUseCaseImpl.
 */
package app.component;

import app.access.StringResolver;
import app.catalog3.PublicationsCatalogUseCaseImpl;
import app.categories.BooksCategoryRepository;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecentPublicationsRepository;
import app.categories.RecommendedCategoryRepository;

import javax.inject.Provider;

/**
 * ComponentBuilder's publications catalog use case: a new PublicationsCatalogUseCaseImpl on each
 * get(), from the catalog, titles, details, books, favorites and recent repositories and the
 * string resolver, in the order the builder passes them. The network module holds no state.
 */
public final class PublicationsRepositoryFactory implements dagger.internal.Factory<PublicationsCatalogUseCaseImpl> {
    public final NetworkModule module;
    public final Provider<?> catalogRepositoryProvider;
    public final Provider<?> titlesRepositoryProvider;
    public final Provider<?> detailsRepositoryProvider;
    public final Provider<?> booksRepositoryProvider;
    public final Provider<?> favoritesRepositoryProvider;
    public final Provider<?> recentRepositoryProvider;
    public final Provider<?> stringResolverProvider;

    /**
     * Providers are only stored here. Nothing is fetched until get(), so building the factory
     * never touches the repositories.
     */
    public PublicationsRepositoryFactory(NetworkModule module, Provider<?> catalogRepositoryProvider, Provider<?> titlesRepositoryProvider, Provider<?> detailsRepositoryProvider, Provider<?> booksRepositoryProvider, Provider<?> favoritesRepositoryProvider, Provider<?> recentRepositoryProvider, Provider<?> stringResolverProvider) {
        this.module = module;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.titlesRepositoryProvider = titlesRepositoryProvider;
        this.detailsRepositoryProvider = detailsRepositoryProvider;
        this.booksRepositoryProvider = booksRepositoryProvider;
        this.favoritesRepositoryProvider = favoritesRepositoryProvider;
        this.recentRepositoryProvider = recentRepositoryProvider;
        this.stringResolverProvider = stringResolverProvider;
    }

    @Override
    public PublicationsCatalogUseCaseImpl get() {
        // Arguments match by position, not by field name. The provider named details is cast to
        // RecentPublicationsRepository, the one named recent to RecommendedCategoryRepository, and
        // the titles one to NorviRenCategoryRepository. A builder that passes them in another
        // order fails with ClassCastException at the first get(). Each get() calls all seven
        // providers once, in argument order.
        return new PublicationsCatalogUseCaseImpl(
                (GeneralCategoryRepository) catalogRepositoryProvider.get(),
                (NorviRenCategoryRepository) titlesRepositoryProvider.get(),
                (RecentPublicationsRepository) detailsRepositoryProvider.get(),
                (BooksCategoryRepository) booksRepositoryProvider.get(),
                (FavoriteCategoryRepository) favoritesRepositoryProvider.get(),
                (RecommendedCategoryRepository) recentRepositoryProvider.get(),
                (StringResolver) stringResolverProvider.get());
    }
}
