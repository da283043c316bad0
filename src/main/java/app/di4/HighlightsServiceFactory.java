package app.di4;

import javax.inject.Provider;
import app.highlights.HighlightsService;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HighlightsServiceFactory implements Provider<HighlightsService> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HighlightsServiceFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public HighlightsService get() {
        return new HighlightsService();
    }
}
