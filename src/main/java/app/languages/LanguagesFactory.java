package app.languages;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class LanguagesFactory {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public LanguagesFactory(Object a, Object b, Object c, Object d) {
        inputs = new Object[] {a, b, c, d};
    }
}
