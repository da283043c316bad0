/*
 * A Dagger factory that asks its provider for the catalog database on every get() and returns that
 * database's settings DAO.
 */
package app.component;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/** The catalog database's publications store (settingsDao, an EntityStore). */
public final class CatalogDaoFactory implements dagger.internal.Factory<Object> {
    public final RepositoryModule module;
    public final javax.inject.Provider<?> databaseProvider;
    public final int kind;

    public CatalogDaoFactory(RepositoryModule module, javax.inject.Provider<?> databaseProvider, int kind) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The provider must yield a CatalogDatabase, or the cast throws ClassCastException before
        // any DAO is read.
        return ((CatalogDatabase) databaseProvider.get()).getSettingsDao();
    }
}
