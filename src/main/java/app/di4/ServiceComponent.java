/*
 * Builds a small graph from one AppComponent. It makes a ConnectivityChecker provider fed by the
 * account configuration, a ServiceReachabilityManager provider that combines that checker with the
 * ServiceManager, and a one-entry view-model map for DelayedEventViewModel. Each result is wrapped
 * in Providers.memoize. The adapters read the component only when their get runs and reject null.
 */
package app.di4;

import java.util.LinkedHashMap;

import app.remote.ConnectivityChecker;

import app.access.ServiceReachabilityManager;

import app.factories.AppConfiguration;

import app.factories.ModuleFactory;

import app.favorite.HomeRepositoryFactory;

import app.catalog3.CatalogProvider;

import kotlin.collections.MapsKt;

import app.feedback.DelayedEventViewModel;

import app.feedback.DelayedEventViewModelProvider;

import app.inject.Providers;

import javax.inject.Provider;
import app.inject.MapProvider;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceComponent {
    public final AppComponent appComponent;
    /**
     * Holds the ConnectivityChecker provider.
     */
    public final Provider<ConnectivityChecker> accountProvider;
    /**
     * Holds the ServiceReachabilityManager provider.
     */
    public final Provider<ServiceReachabilityManager> listProvider;
    public final Provider<ViewModelFactory> mapProvider;

    public ServiceComponent(AppComponent appComponent) {
        this.appComponent = appComponent;
        this.accountProvider = Providers.memoize(ModuleFactory.of(new ServiceComponent.AccountProvider(appComponent)));
        // Reads accountProvider, so it must stay after that assignment. The reachability manager
        // receives that same checker wrapper.
        this.listProvider = Providers.memoize(HomeRepositoryFactory.create(this.accountProvider, new ServiceComponent.CoreProvider(appComponent)));
        // Sized for the single entry put next.
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(1));
        // The delayed-event factory comes from a static holder and needs nothing from the
        // component.
        map.put(DelayedEventViewModel.class, DelayedEventViewModelProvider.DelayedProviderHolder.instance);
        this.mapProvider = Providers.memoize(CatalogProvider.of(new MapProvider<>(map)));
    }

    /**
     * Behaves like ServiceModule.AccountProvider but is a separate class. It returns the
     * AppConfiguration from getAccountSession or throws on null.
     */
    public static final class AccountProvider implements Provider {
        public final AppComponent appComponent;

        public AccountProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration configuration = this.appComponent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(configuration);
            return configuration;
        }
    }

    /**
     * Returns the ServiceManager from getAppCore or throws on null.
     */
    public static final class CoreProvider implements Provider {
        public final AppComponent appComponent;

        public CoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }
}
