package app.downloads;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class DownloadsFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public DownloadsFactory(Object a, Object b) {
        inputs = new Object[] {a, b};
    }
}
