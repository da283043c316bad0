package app.library;

import javax.inject.Provider;
import app.preferences.PreferencesViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class LibraryFactory implements Provider<PreferencesViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public LibraryFactory(int kind, Object b) {
        inputs = new Object[] {kind, b};
    }

    @Override
    public PreferencesViewModel get() {
        return new PreferencesViewModel();
    }
}
