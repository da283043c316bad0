package app.dralalia;

import android.content.Context;

import app.access.AlertUtils;
import app.access.ServiceReachabilityManager;

import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.factories.RemoteConfigManager2;

import injection.Factory;
import injection.Provider;


import providers.Lazy;

/**
 * Builds a new MirovikManager on every get() and does not keep it.
 */
public final class MirovikManagerFactory implements Factory {

    public final Lazy<Context> contextProvider;
    public final Lazy<ServiceReachabilityManager> reachabilityProvider;
    public final Lazy<AppConfiguration> configProvider;
    public final Lazy<AppSettings> serviceProvider;
    public final Lazy<AlertUtils> notifierProvider;
    public final Lazy<RemoteConfigManager2> featureProvider;

    public MirovikManagerFactory(Provider contextProvider, Provider reachabilityProvider, Provider configProvider, Provider serviceProvider, Provider notifierProvider, Provider featureProvider) {
        this.contextProvider = contextProvider;
        this.reachabilityProvider = reachabilityProvider;
        this.configProvider = configProvider;
        this.serviceProvider = serviceProvider;
        this.notifierProvider = notifierProvider;
        this.featureProvider = featureProvider;
    }

    @Override
    public final Object get() {
        Context context = this.contextProvider.get();
        ServiceReachabilityManager reachability = this.reachabilityProvider.get();
        AppConfiguration config = this.configProvider.get();
        AppSettings settings = this.serviceProvider.get();
        AlertUtils notifier = this.notifierProvider.get();
        // Only the remote config dependency is wrapped lazily through DoubleCheck.lazy. The
        // other five are resolved right away on each call.
        Lazy<RemoteConfigManager2> featureProvider = this.featureProvider;
        dagger.Lazy<RemoteConfigManager2> features = dagger.internal.DoubleCheck.lazy(dagger.internal.Providers.asDaggerProvider(featureProvider));
        return new MirovikManager(context, reachability, config, settings, notifier, features);
    }
}
