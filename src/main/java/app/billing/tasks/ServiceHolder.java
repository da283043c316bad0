package app.billing.tasks;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;

import app.di4.AppContainer;

/**
 * Static access to the current service (the server account requests go to), as chosen in the
 * app's ServiceManager. Every accessor answers null before the app container exists or while no
 * service is signed in.
 */
public final class ServiceHolder {
    private static final ServiceHolder INSTANCE = new ServiceHolder();

    private ServiceHolder() {
    }

    public static ServiceHolder getInstance() {
        return INSTANCE;
    }

    /** A restricted catalog is open only to a signed-in account. */
    public boolean getCatalogAllowed() {
        ServiceManager manager = manager();
        return manager != null && manager.isSignedIn();
    }

    private static ServiceManager manager() {
        AppContainer container = AppContainer.instance();
        return container == null ? null : container.serviceManager();
    }

    public static Service getCurrentService() {
        ServiceManager manager = manager();
        return manager == null ? null : manager.getCurrentService();
    }

    public static Service getService() {
        return getCurrentService();
    }

    public static Service currentService() {
        return getCurrentService();
    }

    public static Service current() {
        return getCurrentService();
    }

    public static Service getCurrent() {
        return getCurrentService();
    }

    public static Service get() {
        return getCurrentService();
    }

    public static Service getSelectedService() {
        return getCurrentService();
    }

    public static Service getActiveService() {
        return getCurrentService();
    }

    public static Service getDefaultService() {
        return getCurrentService();
    }

    public static Service activeService() {
        return getCurrentService();
    }

    public static Service defaultService() {
        return getCurrentService();
    }

    public static String getActivationId() {
        Service service = getCurrentService();
        return service == null ? null : service.getActivationId();
    }
}
