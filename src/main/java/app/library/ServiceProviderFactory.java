/*
 * Injection provider that builds a new MyLibraryCatalog on each get, using the ServiceManager
 * obtained from the wrapped provider at that moment.
 */
package app.library;

import javax.inject.Provider;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceProviderFactory implements Provider {
    public final Provider<ServiceManager> serviceProvider;

    public ServiceProviderFactory(Provider<ServiceManager> serviceProvider2) {
        this.serviceProvider = serviceProvider2;
    }

    @Override // app.provider.Provider
    public final Object get() {
        return new MyLibraryCatalog(this.serviceProvider.get());
    }
}
