/*
 * Dagger factory that serves two bindings, with id choosing what get() builds from the two
 * providers. A nonzero id reads a Context and a ServiceManager and builds an
 * ExternalSystemsRepository. Id 0 reads a ServiceManager and a ServiceReachabilityManager and
 * builds an OnlineTokenProvider.
 */
package app.remote;

import android.content.Context;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.access.ServiceReachabilityManager;
import app.book.repository.ExternalSystemsRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProviderFactory implements Factory {
    public final int id;
    public final Provider firstProvider;
    public final Provider secondProvider;

    /**
     * The provider order must match the id, because get() casts firstProvider and secondProvider
     * to different types for each id; a mismatch fails with a ClassCastException.
     */
    public ProviderFactory(Provider provider2, Provider provider22, int i) {
        this.id = i;
        this.firstProvider = provider2;
        this.secondProvider = provider22;
    }

    /**
     * Each call builds a new instance; nothing is cached here.
     */
    @Override
    public final Object get() {
        int i = this.id;
        if (i != 0) {
            Context context = (Context) this.firstProvider.get();
            ServiceManager serviceManager = (ServiceManager) this.secondProvider.get();
            return new ExternalSystemsRepository(context, serviceManager);
        }
        ServiceManager serviceManager2 = (ServiceManager) this.firstProvider.get();
        ServiceReachabilityManager serviceReachabilityManager = (ServiceReachabilityManager) this.secondProvider.get();
        return new OnlineTokenProvider(serviceManager2, serviceReachabilityManager);
    }
}
