package app.notifications;

import javax.inject.Provider;
import app.notifications.NotificationsService;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class NotificationsServiceFactory implements Provider<NotificationsService> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public NotificationsServiceFactory(Object a) {
        inputs = new Object[] {a};
    }

    @Override
    public NotificationsService get() {
        return new NotificationsService();
    }
}
