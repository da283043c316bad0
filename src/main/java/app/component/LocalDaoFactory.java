/*
 * A Dagger factory that fetches the catalog database from its provider on each get() and hands
 * back that database's issue DAO.
 */
package app.component;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/** The catalog database's favorites store (issueDao, a FavoritesStore). */
public final class LocalDaoFactory implements dagger.internal.Factory<Object> {
    public final RepositoryModule module;
    public final javax.inject.Provider<?> databaseProvider;
    public final int kind;

    public LocalDaoFactory(RepositoryModule module, javax.inject.Provider<?> databaseProvider, int kind) {
        this.module = module;
        this.databaseProvider = databaseProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The provider must yield a CatalogDatabase; any other type fails the cast with
        // ClassCastException.
        return ((CatalogDatabase) databaseProvider.get()).getIssueDao();
    }
}
