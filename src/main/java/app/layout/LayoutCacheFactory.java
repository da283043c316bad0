package app.layout;

import javax.inject.Provider;
import app.layout.LayoutCache;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class LayoutCacheFactory implements Provider<LayoutCache> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public LayoutCacheFactory() {
        inputs = new Object[] {};
    }

    @Override
    public LayoutCache get() {
        return new LayoutCache();
    }

    public static final class InstanceHolder {
        public static final LayoutCacheFactory INSTANCE = new LayoutCacheFactory();
    }
}
