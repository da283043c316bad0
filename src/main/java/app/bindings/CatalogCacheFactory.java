package app.bindings;

import javax.inject.Provider;
import app.catalog.CatalogCache;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class CatalogCacheFactory implements Provider<CatalogCache> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public CatalogCacheFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public CatalogCache get() {
        return new CatalogCache();
    }
}
