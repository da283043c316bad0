package app.fonts;

import javax.inject.Provider;
import app.fonts.FontCache;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class FontCacheFactory implements Provider<FontCache> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public FontCacheFactory() {
        inputs = new Object[] {};
    }

    @Override
    public FontCache get() {
        return new FontCache();
    }

    public static final class InstanceHolder {
        public static final FontCacheFactory INSTANCE = new FontCacheFactory();
    }
}
