package app.di4;

import javax.inject.Provider;
import app.catalog.CatalogLoader;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class CatalogLoaderFactory implements Provider<CatalogLoader> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public CatalogLoaderFactory(Object a, Object b, Object c) {
        inputs = new Object[] {a, b, c};
    }

    @Override
    public CatalogLoader get() {
        return new CatalogLoader();
    }
}
