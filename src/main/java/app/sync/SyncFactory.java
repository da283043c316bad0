package app.sync;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class SyncFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public SyncFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }
}
