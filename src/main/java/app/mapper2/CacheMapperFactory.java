package app.mapper2;

import app.providers.ItemInfo;

/**
 * ComponentBuilder's catalog item mapper factory: a new CatalogMapper over the ItemInfo the provider yields.
 */
public final class CacheMapperFactory implements dagger.internal.Factory<CatalogMapper> {
    public final javax.inject.Provider<?> itemInfoProvider;

    public CacheMapperFactory(javax.inject.Provider<?> itemInfoProvider) {
        this.itemInfoProvider = itemInfoProvider;
    }

    @Override
    public CatalogMapper get() {
        return new CatalogMapper((ItemInfo) itemInfoProvider.get());
    }
}
