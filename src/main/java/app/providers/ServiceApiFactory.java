package app.providers;

import javax.inject.Provider;
import app.service.ServiceApi;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ServiceApiFactory implements Provider<ServiceApi> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public ServiceApiFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public ServiceApi get() {
        return new ServiceApi();
    }
}
