package app.auth;

import app.factories.AppSettings;
import app.factories.DeviceInfo;
import app.accountsync.MigrationContext;

import catalog.SwitchProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

import inject.Provider;
import inject.Provider2;

import lazy.Lazy;

/**
 * Builds a new AuthorizationManager on every get(). The lazy providers are resolved then, not in
 * the constructor.
 */
public final class ServiceProviderFactory implements Provider {
    public final Lazy<ServiceManager> appProvider;
    public final Lazy<AppSettings> gamesProvider;
    public final Lazy<DeviceInfo> newsProvider;
    public final Lazy<MigrationContext> settingsProvider;

    public ServiceProviderFactory(Provider2 provider2, Provider2 provider22, Provider2 provider23, SwitchProvider switchProvider) {
        this.gamesProvider = provider2;
        this.newsProvider = provider22;
        this.appProvider = provider23;
        this.settingsProvider = switchProvider;
    }

    @Override // inject.Provider
    public final Object get() {
        // Arguments follow the AuthorizationManager constructor order: AppSettings, DeviceInfo,
        // ServiceManager, MigrationContext. The field names do not match their types.
        return new AuthorizationManager(this.gamesProvider.get(), this.newsProvider.get(), this.appProvider.get(), this.settingsProvider.get());
    }
}
