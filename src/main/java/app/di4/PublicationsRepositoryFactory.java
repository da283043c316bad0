package app.di4;

import javax.inject.Provider;
import app.publications.PublicationsRepository;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class PublicationsRepositoryFactory implements Provider<PublicationsRepository> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public PublicationsRepositoryFactory(Object a, Object b, Object c, Object d, Object e, Object f) {
        inputs = new Object[] {a, b, c, d, e, f};
    }

    @Override
    public PublicationsRepository get() {
        return new PublicationsRepository();
    }
}
