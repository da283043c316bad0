/*
 * Creates a new CatalogIssuesDataRepository on each get() call. It uses four supplied providers
 * plus an IssueInfoLocalDtoMapper provider fixed to the shared ProviderFactory instance.
 */
package app.catalog;

import app.catalog4.DetailMapper;
import app.catalog4.ItemsMapper;
import app.provider2.IssueInfoLocalDtoMapper;
import app.provider2.ProviderFactory;
import app.providers.LookupApi;
import app.providers.RequestExecutor;

public final class ReaderProvider implements dagger.internal.Factory {

    public final javax.inject.Provider<RequestExecutor> readerSource;
    public final javax.inject.Provider<LookupApi> pageSource;
    public final javax.inject.Provider<IssueInfoLocalDtoMapper> zoomSource;
    public final javax.inject.Provider<DetailMapper> bookmarkSource;
    public final javax.inject.Provider<ItemsMapper> historySource;

    public ReaderProvider(javax.inject.Provider readerSource, javax.inject.Provider pageSource, javax.inject.Provider bookmarkSource, javax.inject.Provider historySource) {
        // zoomSource has no matching parameter. It is always
        // ProviderFactory.ProviderHolder.instance.
        this.zoomSource = ProviderFactory.ProviderHolder.instance;
        this.readerSource = readerSource;
        this.pageSource = pageSource;
        this.bookmarkSource = bookmarkSource;
        this.historySource = historySource;
    }

    @Override
    public final Object get() {
        // zoomSource is passed third, between pageSource and bookmarkSource, to follow the
        // repository's parameter order.
        return new CatalogIssuesDataRepository(this.readerSource.get(), this.pageSource.get(), this.zoomSource.get(), this.bookmarkSource.get(), this.historySource.get());
    }
}
