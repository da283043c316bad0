package app.start;

import javax.inject.Provider;
import app.start.StartViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class StartViewModelFactory implements Provider<StartViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public StartViewModelFactory(Object a) {
        inputs = new Object[] {a};
    }

    @Override
    public StartViewModel get() {
        return new StartViewModel();
    }
}
