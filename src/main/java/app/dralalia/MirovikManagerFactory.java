/*
 * Dagger factory that resolves its six providers on each get() and builds a MirovikManager from
 * them. The result is not cached here, so any sharing must come from how the factory itself is
 * scoped.
 */
package app.dralalia;

import android.content.Context;

import app.access.AlertUtils;
import app.access.ServiceReachabilityManager;

import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.factories.RemoteConfigManager2;

import dagger.internal.Factory;
import javax.inject.Provider;



/**
 * Builds a new MirovikManager on every get() and does not keep it.
 */
public final class MirovikManagerFactory implements Factory {

    public final Provider<Context> contextProvider;
    public final Provider<ServiceReachabilityManager> reachabilityProvider;
    public final Provider<AppConfiguration> configProvider;
    /**
     * Despite its name, it supplies AppSettings, which becomes the manager's preferences argument.
     */
    public final Provider<AppSettings> serviceProvider;
    public final Provider<AlertUtils> notifierProvider;
    public final Provider<RemoteConfigManager2> featureProvider;

    /**
     * The raw Provider arguments are stored into typed fields unchecked; a provider of the wrong
     * type fails only when get() uses its value.
     */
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
        // Each provider is queried in constructor-argument order before the manager is built.
        Context context = this.contextProvider.get();
        ServiceReachabilityManager reachability = this.reachabilityProvider.get();
        AppConfiguration config = this.configProvider.get();
        AppSettings settings = this.serviceProvider.get();
        AlertUtils notifier = this.notifierProvider.get();
        // Only the remote config dependency is wrapped lazily through DoubleCheck.lazy. The
        // other five are resolved right away on each call.
        Provider<RemoteConfigManager2> featureProvider = this.featureProvider;
        // DoubleCheck.lazy calls the provider at most once and caches the result, so the manager's
        // repeated featureProvider.get() calls share one RemoteConfigManager2.
        dagger.Lazy<RemoteConfigManager2> features = dagger.internal.DoubleCheck.lazy(featureProvider);
        return new MirovikManager(context, reachability, config, settings, notifier, features);
    }
}
