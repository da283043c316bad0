package app.library;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class LibrarySyncFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public LibrarySyncFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }
}
