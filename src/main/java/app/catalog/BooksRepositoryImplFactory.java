package app.catalog;

import app.catalog4.DetailMapper;
import app.catalog4.ItemsMapper;
import app.provider2.IssueInfoLocalDtoMapper;
import app.providers.LookupApi;
import app.providers.RequestExecutor;

/**
 * The catalog issues repository (local issues, remote issues, issue info and calendar mappers). The
 * issue info local mapper is a new one; the other sources come from the providers.
 */
public final class BooksRepositoryImplFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> localProvider;
    public final javax.inject.Provider<?> remoteProvider;
    public final javax.inject.Provider<?> detailMapperProvider;
    public final javax.inject.Provider<?> itemsMapperProvider;

    public BooksRepositoryImplFactory(javax.inject.Provider<?> localProvider, javax.inject.Provider<?> remoteProvider, javax.inject.Provider<?> detailMapperProvider, javax.inject.Provider<?> itemsMapperProvider) {
        this.localProvider = localProvider;
        this.remoteProvider = remoteProvider;
        this.detailMapperProvider = detailMapperProvider;
        this.itemsMapperProvider = itemsMapperProvider;
    }

    @Override
    public Object get() {
        return new CatalogIssuesDataRepository((RequestExecutor) localProvider.get(), (LookupApi) remoteProvider.get(), new IssueInfoLocalDtoMapper(), (DetailMapper) detailMapperProvider.get(), (ItemsMapper) itemsMapperProvider.get());
    }
}
