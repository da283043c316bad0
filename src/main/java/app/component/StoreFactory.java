package app.component;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/**
 * Kind 0 (catalog database module): the catalog database's recommended publications store
 * (historyDao). Kind 1 (network module): the books Retrofit service from the graph's service factory.
 */
public final class StoreFactory implements dagger.internal.Factory<Object> {
    public final Object module;
    public final javax.inject.Provider<?> provider;
    public final int kind;

    public StoreFactory(Object module, javax.inject.Provider<?> provider, int kind) {
        this.module = module;
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return ((CatalogDatabase) provider.get()).getHistoryDao();
        }
        Object service = ((network2.ServiceFactory) provider.get()).create(persistence.DatabaseComponent.class);
        dagger.internal.Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
