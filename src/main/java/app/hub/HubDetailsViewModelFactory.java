package app.hub;

import javax.inject.Provider;
import app.hub.HubDetailsViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HubDetailsViewModelFactory implements Provider<HubDetailsViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HubDetailsViewModelFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public HubDetailsViewModel get() {
        return new HubDetailsViewModel();
    }
}
