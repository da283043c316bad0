package app.topics;

import javax.inject.Provider;
import app.topics.TopicsViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class TopicsViewModelFactory implements Provider<TopicsViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public TopicsViewModelFactory() {
        inputs = new Object[] {};
    }

    @Override
    public TopicsViewModel get() {
        return new TopicsViewModel();
    }

    public static final class InstanceHolder {
        public static final TopicsViewModelFactory INSTANCE = new TopicsViewModelFactory();
    }
}
