package app.di4;

import javax.inject.Provider;
import app.translation.TranslationService;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class TranslationServiceFactory implements Provider<TranslationService> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public TranslationServiceFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public TranslationService get() {
        return new TranslationService();
    }
}
