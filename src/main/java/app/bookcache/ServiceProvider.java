package app.bookcache;

import app.remote.OnlineTokenProvider;
import com.evsanor.pressreader.android.core.ServiceManager;
import deps.Lazy;
import persistence.DatabaseComponent;
import providers.Provider;
import providers.Provider2;

/**
 * Builds a new BooksRepository on each get(); the three dependencies are fetched from their lazies
 * only when get() runs.
 */
public final class ServiceProvider implements Provider {
    public final Lazy<ServiceManager> serviceManager;
    public final Lazy<DatabaseComponent> databaseComponent;
    public final Lazy<OnlineTokenProvider> tokenProvider;

    public ServiceProvider(Provider2 serviceManager, Provider2 databaseComponent, Provider2 tokenProvider) {
        this.serviceManager = serviceManager;
        this.databaseComponent = databaseComponent;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public final Object get() {
        return new BooksRepository((ServiceManager) serviceManager.get(), (DatabaseComponent) databaseComponent.get(), (OnlineTokenProvider) tokenProvider.get());
    }
}
