package app.data;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class DataRepositoryFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public DataRepositoryFactory(Object a, Object b, Object c) {
        inputs = new Object[] {a, b, c};
    }
}
