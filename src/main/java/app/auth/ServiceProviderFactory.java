/*
 * Injection provider that builds a new AuthorizationManager on every get(). Each dependency is
 * pulled from its own provider at that moment, so no instance is cached here.
 */
package app.auth;

import app.factories.AppSettings;
import app.factories.DeviceInfo;
import app.accountsync.MigrationContext;

import catalog.SwitchProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;


public final class ServiceProviderFactory implements Provider {
    public final Provider<ServiceManager> appProvider;
    public final Provider<AppSettings> gamesProvider;
    public final Provider<DeviceInfo> newsProvider;
    public final Provider<MigrationContext> settingsProvider;

    /**
     * The arguments go to the fields in order: first to gamesProvider, second to newsProvider,
     * third to appProvider, and the SwitchProvider to settingsProvider.
     */
    public ServiceProviderFactory(Provider provider2, Provider provider22, Provider provider23, SwitchProvider switchProvider) {
        this.gamesProvider = provider2;
        this.newsProvider = provider22;
        this.appProvider = provider23;
        this.settingsProvider = switchProvider;
    }

    @Override // inject.Provider
    public final Object get() {
        // The arguments are passed in the order AppSettings, DeviceInfo, ServiceManager,
        // MigrationContext.
        return new AuthorizationManager(this.gamesProvider.get(), this.newsProvider.get(), this.appProvider.get(), this.settingsProvider.get());
    }
}
