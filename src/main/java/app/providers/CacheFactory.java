package app.providers;

import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * ComponentBuilder's catalog resources factory (kind 0, the only kind it builds): a new
 * CatalogResourcesRemoteDataSource (the ItemInfo the catalog repositories take) over the ServiceManager.
 */
public final class CacheFactory implements dagger.internal.Factory<ItemInfo> {
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final int kind;

    public CacheFactory(javax.inject.Provider<?> serviceManagerProvider, int kind) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.kind = kind;
    }

    @Override
    public ItemInfo get() {
        return new CatalogResourcesRemoteDataSource((ServiceManager) serviceManagerProvider.get());
    }
}
