package app.mediastore;

import javax.inject.Provider;
import app.media.MediaLoader;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class MediaLoaderFactory implements Provider<MediaLoader> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public MediaLoaderFactory(Object a, int kind) {
        inputs = new Object[] {a, kind};
    }

    @Override
    public MediaLoader get() {
        return new MediaLoader();
    }
}
