package app.history;

import javax.inject.Provider;
import app.hub.HubHistoryViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HistoryFactory implements Provider<HubHistoryViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HistoryFactory(int kind, Object b) {
        inputs = new Object[] {kind, b};
    }

    @Override
    public HubHistoryViewModel get() {
        return new HubHistoryViewModel();
    }
}
