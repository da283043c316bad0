package app.rendering;

import javax.inject.Provider;
import app.rendering.PageRenderer;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class PageRendererFactory implements Provider<PageRenderer> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public PageRendererFactory(Object a, Object b, Object c, Object d, Object e) {
        inputs = new Object[] {a, b, c, d, e};
    }

    @Override
    public PageRenderer get() {
        return new PageRenderer();
    }
}
