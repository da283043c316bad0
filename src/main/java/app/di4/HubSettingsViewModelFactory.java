package app.di4;

import javax.inject.Provider;
import app.hub.HubSettingsViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class HubSettingsViewModelFactory implements Provider<HubSettingsViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public HubSettingsViewModelFactory(Object a, Object b, Object c, Object d, Object e) {
        inputs = new Object[] {a, b, c, d, e};
    }

    @Override
    public HubSettingsViewModel get() {
        return new HubSettingsViewModel();
    }
}
