package app.feed;

import javax.inject.Provider;
import app.feed.FeedViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class FeedViewModelFactory implements Provider<FeedViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public FeedViewModelFactory(Object a, Object b, Object c, Object d, Object e, Object f) {
        inputs = new Object[] {a, b, c, d, e, f};
    }

    @Override
    public FeedViewModel get() {
        return new FeedViewModel();
    }
}
