package app.networking;

import javax.inject.Provider;
import app.analytics.AnalyticsService;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class AnalyticsServiceFactory implements Provider<AnalyticsService> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public AnalyticsServiceFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public AnalyticsService get() {
        return new AnalyticsService();
    }
}
