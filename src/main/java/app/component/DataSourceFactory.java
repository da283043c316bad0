/*
 * A Dagger factory with two constructor shapes that get() tells apart by whether a second provider
 * was set. Each call asks its providers afresh.
 */
package app.component;

import app.info.GeneralAppInfo;
import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/**
 * Two shapes. (module, database, kind): the catalog database's recent categories store (clipDao, a
 * PublicationObserver). (serverClient, generalInfo): the PurchaseReporter over the server client.
 */
public final class DataSourceFactory implements dagger.internal.Factory<Object> {
    public final RepositoryModule module;
    public final javax.inject.Provider<?> firstProvider;
    public final javax.inject.Provider<?> secondProvider;

    public DataSourceFactory(RepositoryModule module, javax.inject.Provider<?> databaseProvider, int kind) {
        this.module = module;
        this.firstProvider = databaseProvider;
        // A null secondProvider is what sends get() to the catalog database branch. The kind
        // argument is not stored.
        this.secondProvider = null;
    }

    public DataSourceFactory(javax.inject.Provider<?> serverClientProvider, javax.inject.Provider<?> generalInfoProvider) {
        this.module = null;
        this.firstProvider = serverClientProvider;
        this.secondProvider = generalInfoProvider;
    }

    @Override
    public Object get() {
        if (secondProvider == null) {
            return ((CatalogDatabase) firstProvider.get()).getClipDao();
        }
        // Each call builds a new PurchaseReporter and casts the first provider's value to
        // ServerClient and the second's to GeneralAppInfo.
        return new purchase3.PurchaseReporter((app.config2.ServerClient) firstProvider.get(), (GeneralAppInfo) secondProvider.get());
    }
}
