package app.favorite;

import app.access.ServiceReachabilityManager;
import app.remote.ConnectivityChecker;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

/**
 * A factory of the account graph app.di6.AppComponentImpl: builds the service reachability manager
 * from the connectivity checker and the service manager the graph hands in.
 */
public final class HomeRepositoryFactory implements dagger.internal.Factory<ServiceReachabilityManager> {
    public final Provider<?> connectivityCheckerProvider;
    public final Provider<?> serviceManagerProvider;

    public HomeRepositoryFactory(Provider<?> connectivityCheckerProvider, Provider<?> serviceManagerProvider) {
        this.connectivityCheckerProvider = connectivityCheckerProvider;
        this.serviceManagerProvider = serviceManagerProvider;
    }

    public static HomeRepositoryFactory create(Provider<?> connectivityCheckerProvider, Provider<?> serviceManagerProvider) {
        return new HomeRepositoryFactory(connectivityCheckerProvider, serviceManagerProvider);
    }

    @Override
    public ServiceReachabilityManager get() {
        return new ServiceReachabilityManager((ConnectivityChecker) connectivityCheckerProvider.get(), (ServiceManager) serviceManagerProvider.get());
    }
}
