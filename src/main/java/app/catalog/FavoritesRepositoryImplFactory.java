/*
 * Builds a new CatalogFavoriteDataRepository on each get call, resolving every provider at that
 * moment and casting its value to the matching constructor parameter type. The ArticleMapper is
 * taken from ItemMapperFactory's shared instance, not from a provider, so six providers feed seven
 * arguments.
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

/**
 * The favorite category repository. The publication item mapper comes from the shared
 * ItemMapperFactory; the other sources from the providers, in the repository's order.
 */
public final class FavoritesRepositoryImplFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> favoriteRemoteProvider;
    public final javax.inject.Provider<?> favoriteLocalProvider;
    public final javax.inject.Provider<?> resolverProvider;
    public final javax.inject.Provider<?> publicationRemoteProvider;
    /**
     * The value is cast to CategoryApi in get, and any other type throws a ClassCastException
     * there.
     */
    public final javax.inject.Provider<?> publicationLocalProvider;
    public final javax.inject.Provider<?> entityMapperProvider;

    /**
     * Only stores the providers; none is resolved until get.
     */
    public FavoritesRepositoryImplFactory(javax.inject.Provider<?> favoriteRemoteProvider, javax.inject.Provider<?> favoriteLocalProvider, javax.inject.Provider<?> resolverProvider, javax.inject.Provider<?> publicationRemoteProvider, javax.inject.Provider<?> publicationLocalProvider, javax.inject.Provider<?> entityMapperProvider) {
        this.favoriteRemoteProvider = favoriteRemoteProvider;
        this.favoriteLocalProvider = favoriteLocalProvider;
        this.resolverProvider = resolverProvider;
        this.publicationRemoteProvider = publicationRemoteProvider;
        this.publicationLocalProvider = publicationLocalProvider;
        this.entityMapperProvider = entityMapperProvider;
    }

    @Override
    public Object get() {
        // Arguments are positional, so this order must match CatalogFavoriteDataRepository's
        // constructor. The shared mapper sits sixth, between the CategoryApi and the
        // CatalogMapper.
        return new CatalogFavoriteDataRepository((FavoriteRemoteDataSource) favoriteRemoteProvider.get(), (FavoriteLocalDataSource) favoriteLocalProvider.get(), (StringResolver) resolverProvider.get(), (PublicationApi) publicationRemoteProvider.get(), (CategoryApi) publicationLocalProvider.get(), (ArticleMapper) ItemMapperFactory.InstanceHolder.INSTANCE.get(), (CatalogMapper) entityMapperProvider.get());
    }
}
