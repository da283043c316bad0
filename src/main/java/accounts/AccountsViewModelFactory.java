/*
 * Builds a TrialSignInPresenter for dependency injection. The five providers are stored once at
 * construction. Each get() call pulls one value from every provider and passes them to the
 * presenter constructor in a fixed order.
 */
package accounts;

import app.access.ServiceReachabilityManager;
import app.auth.AuthorizationManager;
import app.book.repository.ExternalSystemsRepository;
import app.di6.AppComponentImpl;
import app.remote.TrialEligibilityLoader;
import analytics3.CompositeAnalyticsTracker;

public final class AccountsViewModelFactory
        implements dagger.internal.Factory {
    /**
     * Providers are matched to constructor arguments by their position in get(), not by field
     * name; this one supplies the ServiceReachabilityManager, which is passed first.
     */
    public final javax.inject.Provider<ServiceReachabilityManager> serviceProvider;
    public final javax.inject.Provider<TrialEligibilityLoader> userProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> settingsProvider;
    public final javax.inject.Provider<AuthorizationManager> repositoryProvider;
    public final javax.inject.Provider<ExternalSystemsRepository> analyticsProvider;

    /**
     * The parameters are raw Providers, so nothing checks at compile time that each one yields its
     * field's declared type; a mismatch fails with a ClassCastException inside get().
     */
    public AccountsViewModelFactory(
            javax.inject.Provider serviceProvider,
            javax.inject.Provider userProvider,
            javax.inject.Provider settingsProvider,
            javax.inject.Provider repositoryProvider,
            javax.inject.Provider analyticsProvider
    ) {
        this.serviceProvider = serviceProvider;
        this.userProvider = userProvider;
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // A new presenter is built on every call, and each provider's get() is called once per
        // call, in field order.
        return new TrialSignInPresenter(
                this.serviceProvider.get(),        // ServiceReachabilityManager
                this.userProvider.get(),           // TrialEligibilityLoader
                this.settingsProvider.get(),       // CompositeAnalyticsTracker
                this.repositoryProvider.get(),     // AuthorizationManager
                this.analyticsProvider.get()       // ExternalSystemsRepository
        );
    }
}
