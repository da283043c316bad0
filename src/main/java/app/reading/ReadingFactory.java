package app.reading;

import javax.inject.Provider;
import app.stories.StoriesViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ReadingFactory implements Provider<StoriesViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public ReadingFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public StoriesViewModel get() {
        return new StoriesViewModel();
    }
}
