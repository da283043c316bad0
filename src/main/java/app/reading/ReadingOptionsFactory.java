package app.reading;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ReadingOptionsFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public ReadingOptionsFactory(Object a, int kind) {
        inputs = new Object[] {a, kind};
    }
}
