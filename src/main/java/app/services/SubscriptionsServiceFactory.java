package app.services;

import javax.inject.Provider;
import app.subscriptions.SubscriptionsService;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class SubscriptionsServiceFactory implements Provider<SubscriptionsService> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public SubscriptionsServiceFactory(Object a, Object b, Object c) {
        inputs = new Object[] {a, b, c};
    }

    @Override
    public SubscriptionsService get() {
        return new SubscriptionsService();
    }
}
