package app.providers;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ResourcesFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public ResourcesFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }
}
