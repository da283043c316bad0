package app.component;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.google.gson.Gson;
import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/**
 * Kind 0 (catalog database module): the catalog database's categories store (cacheDao, a
 * PublicationCategoryDao). Kind 1 (books session module): the books purchase remote data source
 * over the ServiceManager.
 */
public final class LocalDataFactory implements dagger.internal.Factory<Object> {
    public final Object module;
    public final javax.inject.Provider<?> provider;
    public final int kind;

    public LocalDataFactory(Object module, javax.inject.Provider<?> provider, int kind) {
        this.module = module;
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return ((CatalogDatabase) provider.get()).getCacheDao();
        }
        return new app.books.download.PurchaseService((ServiceManager) provider.get(), new Gson());
    }
}
