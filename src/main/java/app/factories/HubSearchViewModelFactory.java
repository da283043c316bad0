package app.factories;

import javax.inject.Provider;
import app.hub.HubSearchViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HubSearchViewModelFactory implements Provider<HubSearchViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HubSearchViewModelFactory(Object a, Object b, Object c, Object d, Object e, Object f, int kind) {
        inputs = new Object[] {a, b, c, d, e, f, kind};
    }

    @Override
    public HubSearchViewModel get() {
        return new HubSearchViewModel();
    }
}
