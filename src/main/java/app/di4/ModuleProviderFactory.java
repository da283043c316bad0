package app.di4;

import javax.inject.Provider;

import app.data.DataSource;
import app.hub.HubListViewModel;

/**
 * A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer):
 * built from the hub list source it gives the hub list's screen model, else the data source.
 */
public final class ModuleProviderFactory<T> implements Provider<T> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public ModuleProviderFactory(Object a, Object b, Object c, Object d) {
        inputs = new Object[] {a, b, c, d};
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) (inputs[0] instanceof HubListSourceFactory ? new HubListViewModel() : new DataSource());
    }
}
