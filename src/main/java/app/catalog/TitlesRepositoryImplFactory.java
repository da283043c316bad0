/*
 * Builds a new CatalogNorviRenDataRepository on each get call, resolving all six providers then
 * and casting each value to the matching constructor parameter. Unlike the favorite and featured
 * factories, every mapper here, the ArticleMapper included, comes from a provider.
 */
package app.catalog;

import app.access.StringResolver;
import app.mapper2.CatalogMapper;
import app.mapping2.ArticleMapper;
import app.mapping2.FeedMapper;
import app.providers.CategoryApi;
import app.providers.PublicationApi;

/** The NorviRen (titles) category repository, built from the providers in its constructor's order. */
public final class TitlesRepositoryImplFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> remoteProvider;
    public final javax.inject.Provider<?> entityMapperProvider;
    /**
     * Yields the CategoryApi, which is passed third.
     */
    public final javax.inject.Provider<?> localProvider;
    public final javax.inject.Provider<?> resolverProvider;
    public final javax.inject.Provider<?> itemMapperProvider;
    public final javax.inject.Provider<?> titleMapperProvider;
    public final int kind;

    /**
     * Only stores the providers; nothing is resolved until get.
     */
    public TitlesRepositoryImplFactory(javax.inject.Provider<?> remoteProvider, javax.inject.Provider<?> entityMapperProvider, javax.inject.Provider<?> localProvider, javax.inject.Provider<?> resolverProvider, javax.inject.Provider<?> itemMapperProvider, javax.inject.Provider<?> titleMapperProvider, int kind) {
        this.remoteProvider = remoteProvider;
        this.entityMapperProvider = entityMapperProvider;
        this.localProvider = localProvider;
        this.resolverProvider = resolverProvider;
        this.itemMapperProvider = itemMapperProvider;
        this.titleMapperProvider = titleMapperProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The casts run in the order remote, entity mapper, local, resolver, item mapper and title
        // mapper, which must match the repository constructor's parameter order.
        return new CatalogNorviRenDataRepository((PublicationApi) remoteProvider.get(), (CatalogMapper) entityMapperProvider.get(), (CategoryApi) localProvider.get(), (StringResolver) resolverProvider.get(), (ArticleMapper) itemMapperProvider.get(), (FeedMapper) titleMapperProvider.get());
    }
}
