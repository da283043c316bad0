/*
 * Builds the account screen's view model for dependency injection. The constructor stores six
 * untyped providers. get() asks each provider for its value, casts it to the parameter type of its
 * slot, and passes all six to AccountViewModel.
 */
package app.authorization;

import app.auth.AuthorizationManager;
import app.book.repository.ExternalSystemsRepository;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;

import analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;

/**
 * The account screen's view model factory in app.di6.AppComponentImpl's map: a new AccountViewModel
 * on each get(), from the six providers in the view model's constructor order.
 */
public final class AccountViewModelProvider implements dagger.internal.Factory<AccountViewModel> {
    /**
     * The providers are wildcard-typed, so nothing at compile time ties a provider to its slot. A
     * provider of the wrong type surfaces only as a ClassCastException when get() runs.
     */
    public final Provider<?> analyticsProvider;
    public final Provider<?> appConfigurationProvider;
    public final Provider<?> deviceInfoProvider;
    public final Provider<?> serviceManagerProvider;
    public final Provider<?> authorizationManagerProvider;
    public final Provider<?> externalSystemsProvider;

    /**
     * Callers must pass the providers in this order: analytics, configuration, device info,
     * service manager, authorization manager, external systems.
     */
    public AccountViewModelProvider(Provider<?> analyticsProvider, Provider<?> appConfigurationProvider, Provider<?> deviceInfoProvider,
            Provider<?> serviceManagerProvider, Provider<?> authorizationManagerProvider, Provider<?> externalSystemsProvider) {
        this.analyticsProvider = analyticsProvider;
        this.appConfigurationProvider = appConfigurationProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.authorizationManagerProvider = authorizationManagerProvider;
        this.externalSystemsProvider = externalSystemsProvider;
    }

    @Override
    public AccountViewModel get() {
        // Every provider is asked again on each get(), so whether two view models share a
        // dependency is decided by that provider's own scoping, not by this factory.
        return new AccountViewModel((CompositeAnalyticsTracker) analyticsProvider.get(), (AppConfiguration) appConfigurationProvider.get(),
                (DeviceInfo) deviceInfoProvider.get(), (ServiceManager) serviceManagerProvider.get(),
                (AuthorizationManager) authorizationManagerProvider.get(), (ExternalSystemsRepository) externalSystemsProvider.get());
    }
}
