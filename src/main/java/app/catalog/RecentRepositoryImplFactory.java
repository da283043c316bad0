/*
 * Builds a new CatalogFeaturedDataRepository on each get call from five providers plus
 * ItemMapperFactory's shared ArticleMapper. Every provider is resolved at that moment, and its
 * value is cast to its constructor parameter's type.
 */
package app.catalog;

import app.access.StringResolver;
import app.featured.FeedSource;
import app.featured.GeneralCategoryLoader;
import app.mapper2.CatalogMapper;
import app.mapping2.ArticleMapper;
import app.mapping2.ItemMapperFactory;
import app.providers.CategoryApi;

/**
 * The recommended (featured) category repository. The publication item mapper comes from the
 * shared ItemMapperFactory; the other sources from the providers.
 */
public final class RecentRepositoryImplFactory implements dagger.internal.Factory<Object> {
    /**
     * This provider must yield a FeedSource, and the next one a GeneralCategoryLoader.
     */
    public final javax.inject.Provider<?> featuredLocalProvider;
    public final javax.inject.Provider<?> featuredRemoteProvider;
    /**
     * The value is cast to CategoryApi in get.
     */
    public final javax.inject.Provider<?> publicationLocalProvider;
    public final javax.inject.Provider<?> entityMapperProvider;
    public final javax.inject.Provider<?> resolverProvider;

    public RecentRepositoryImplFactory(javax.inject.Provider<?> featuredLocalProvider, javax.inject.Provider<?> featuredRemoteProvider, javax.inject.Provider<?> publicationLocalProvider, javax.inject.Provider<?> entityMapperProvider, javax.inject.Provider<?> resolverProvider) {
        this.featuredLocalProvider = featuredLocalProvider;
        this.featuredRemoteProvider = featuredRemoteProvider;
        this.publicationLocalProvider = publicationLocalProvider;
        this.entityMapperProvider = entityMapperProvider;
        this.resolverProvider = resolverProvider;
    }

    @Override
    public Object get() {
        // The shared mapper is the fourth of six positional arguments. A provider value of the
        // wrong type throws a ClassCastException here, not at construction.
        return new CatalogFeaturedDataRepository((FeedSource) featuredLocalProvider.get(), (GeneralCategoryLoader) featuredRemoteProvider.get(), (CategoryApi) publicationLocalProvider.get(), (ArticleMapper) ItemMapperFactory.InstanceHolder.INSTANCE.get(), (CatalogMapper) entityMapperProvider.get(), (StringResolver) resolverProvider.get());
    }
}
