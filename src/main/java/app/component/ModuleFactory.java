package app.component;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase;

/**
 * Kind 0 (catalog database module): the catalog database's issues store (pageDao, an IssueDao).
 * Kind 2 (analytics module): the object its provider gives (the app context), handed on as is.
 */
public final class ModuleFactory implements dagger.internal.Factory<Object> {
    public final Object module;
    public final javax.inject.Provider<?> provider;
    public final int kind;

    public ModuleFactory(Object module, javax.inject.Provider<?> provider, int kind) {
        this.module = module;
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return ((CatalogDatabase) provider.get()).getPageDao();
        }
        return provider.get();
    }
}
