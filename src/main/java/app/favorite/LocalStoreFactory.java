package app.favorite;

import app.catalog7.FavoritesStore;

/** The favorites local data source over the catalog database's favorites store. */
public final class LocalStoreFactory implements dagger.internal.Factory<Object> {
    public final javax.inject.Provider<?> daoProvider;
    public final int kind;

    public LocalStoreFactory(javax.inject.Provider<?> daoProvider, int kind) {
        this.daoProvider = daoProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new FavoriteRepositoryImpl((FavoritesStore) daoProvider.get());
    }
}
