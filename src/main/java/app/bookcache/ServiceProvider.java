/*
 * Provider that builds a new BooksRepository on every get. Each call pulls a fresh value from each
 * of its three providers (service manager, database component and online token provider) and casts
 * it from the raw Provider type.
 */
package app.bookcache;

import app.remote.OnlineTokenProvider;
import com.evsanor.pressreader.android.core.ServiceManager;

import persistence.DatabaseComponent;
import javax.inject.Provider;

public final class ServiceProvider implements Provider {
    public final Provider<ServiceManager> serviceManager;
    public final Provider<DatabaseComponent> databaseComponent;
    public final Provider<OnlineTokenProvider> tokenProvider;

    public ServiceProvider(Provider serviceManager, Provider databaseComponent, Provider tokenProvider) {
        this.serviceManager = serviceManager;
        this.databaseComponent = databaseComponent;
        this.tokenProvider = tokenProvider;
    }

    @Override
    public final Object get() {
        return new BooksRepository((ServiceManager) serviceManager.get(), (DatabaseComponent) databaseComponent.get(), (OnlineTokenProvider) tokenProvider.get());
    }
}
