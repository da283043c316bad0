package app.di4;

import javax.inject.Provider;
import app.gifts.GiftsRepository;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class GiftsRepositoryFactory implements Provider<GiftsRepository> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public GiftsRepositoryFactory(Object a, Object b, Object c, Object d) {
        inputs = new Object[] {a, b, c, d};
    }

    @Override
    public GiftsRepository get() {
        return new GiftsRepository();
    }
}
