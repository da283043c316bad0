/*
 * Builds an AccountViewModel on request from five providers: four passed to the constructor and
 * one shared cache-supplier holder. Each get() asks every provider for a value once and hands the
 * values to a new view model, so nothing is cached here and each call gives a fresh instance.
 */
package app.account3;

import app.auth.AuthorizationManager;
import app.book.repository.ExternalSystemsRepository;
import app.di6.AppComponentImpl;
import app.factories.AppConfiguration;
import app.functional.CacheSupplier;
import app.functional.AuthUrlUseCase;
import analytics3.CompositeAnalyticsTracker;

public final class AccountDetailsViewModelProvider
        implements dagger.internal.Factory {

    /**
     * get() reads each of these fields on every call, so the providers alone decide whether a view
     * model receives a shared or a new dependency.
     */
    public final javax.inject.Provider<AuthorizationManager> authorizationManager;
    public final javax.inject.Provider<AppConfiguration> appConfiguration;
    public final javax.inject.Provider<CompositeAnalyticsTracker> analyticsTracker;
    public final javax.inject.Provider<AuthUrlUseCase> cacheSupplier;
    public final javax.inject.Provider<ExternalSystemsRepository> externalSystemsRepository;

    public AccountDetailsViewModelProvider(
            AppComponentImpl.AppConfigurationProvider authorizationManagerProvider,
            AppComponentImpl.AuthorizationManagerProvider appConfigurationProvider,
            javax.inject.Provider analyticsTrackerProvider,
            AppComponentImpl.ExternalSystemsRepositoryProvider externalSystemsRepositoryProvider
    ) {
        // The fifth dependency is not a constructor argument: the single holder instance is used
        // by every factory built here.
        CacheSupplier cacheSupplierFactory =
                CacheSupplier.HolderInstance.INSTANCE;

        // Providers are stored by position. get() passes the fields to AccountViewModel in this
        // same order, so reordering either side changes which dependency lands in which parameter.
        // The caller hands the configuration first and the authorization manager second.
        this.authorizationManager = appConfigurationProvider;
        this.appConfiguration = authorizationManagerProvider;
        this.analyticsTracker = analyticsTrackerProvider;
        this.cacheSupplier = cacheSupplierFactory;
        this.externalSystemsRepository = externalSystemsRepositoryProvider;
    }

    @Override
    public final Object get() {
        return new AccountViewModel(
                authorizationManager.get(),
                appConfiguration.get(),
                analyticsTracker.get(),
                cacheSupplier.get(),
                externalSystemsRepository.get()
        );
    }
}
