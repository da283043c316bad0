/*
 * Creates a new CatalogFavoriteDataRepository on each get() call. It uses six providers passed to
 * the constructor and one ArticleMapper provider fixed to the shared ItemMapperFactory instance.
 * Each get() calls every provider once, in argument order, with no caching.
 */
package app.catalog;

import app.access.StringResolver;
import app.favorite.FavoriteLocalDataSource;
import app.favorite.FavoriteRemoteDataSource;
import app.mapper2.CatalogMapper;
import app.mapping2.ArticleMapper;
import app.mapping2.ItemMapperFactory;
import app.providers.CategoryApi;
import app.providers.PublicationApi;

public final class HomeProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<FavoriteRemoteDataSource> accountSource;
    public final javax.inject.Provider<FavoriteLocalDataSource> feedSource;
    public final javax.inject.Provider<StringResolver> resourceSource;
    public final javax.inject.Provider<PublicationApi> profileSource;
    public final javax.inject.Provider<CategoryApi> prefsSource;
    public final javax.inject.Provider<ArticleMapper> sessionStore;
    public final javax.inject.Provider<CatalogMapper> cacheSource;

    public HomeProvider(javax.inject.Provider accountSource, javax.inject.Provider feedSource, javax.inject.Provider resourceSource, javax.inject.Provider profileSource, javax.inject.Provider prefsSource, javax.inject.Provider cacheSource) {
        // sessionStore is not injected. It is always ItemMapperFactory.InstanceHolder.INSTANCE,
        // which is why the constructor takes six providers for seven fields.
        this.sessionStore = ItemMapperFactory.InstanceHolder.INSTANCE;
        this.accountSource = accountSource;
        this.feedSource = feedSource;
        this.resourceSource = resourceSource;
        this.profileSource = profileSource;
        this.prefsSource = prefsSource;
        this.cacheSource = cacheSource;
    }

    @Override
    public final Object get() {
        // sessionStore is passed sixth, before cacheSource, to follow the repository's parameter
        // order rather than the constructor's.
        return new CatalogFavoriteDataRepository(this.accountSource.get(), this.feedSource.get(), this.resourceSource.get(), this.profileSource.get(), this.prefsSource.get(), this.sessionStore.get(), this.cacheSource.get());
    }
}
