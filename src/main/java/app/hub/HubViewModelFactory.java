package app.hub;

import javax.inject.Provider;
import app.hub.HubViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HubViewModelFactory implements Provider<HubViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HubViewModelFactory(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i, Object j, Object k, Object l) {
        inputs = new Object[] {a, b, c, d, e, f, g, h, i, j, k, l};
    }

    @Override
    public HubViewModel get() {
        return new HubViewModel();
    }
}
