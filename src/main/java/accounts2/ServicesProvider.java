/*
 * Dagger factory that builds an AccountPremiumTrialPresenter. The constructor only stores six
 * providers. Each get() call asks every provider for a value and passes the six results to a newly
 * constructed presenter, so each call returns a fresh presenter. How shared its dependencies are
 * depends on the providers it was given.
 */
package accounts2;

import app.book.repository.ServiceStateTracker;

import app.factories.AppSettings;

import app.account.AccountListMapper;

import app.library.status.ComponentProvider;

import app.di6.AppComponentImpl.LocalizationProvider;

import app.access.ServiceReachabilityManager;

import analytics3.CompositeAnalyticsTracker;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServicesProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<AccountListMapper> settingsProvider;
    public final javax.inject.Provider<AppSettings> libraryProvider;
    public final javax.inject.Provider<ServiceManager> coreProvider;
    public final javax.inject.Provider<ServiceStateTracker> networkProvider;
    public final javax.inject.Provider<ServiceReachabilityManager> catalogProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> analyticsProvider;

    /**
     * The providers are stored in parameter order and none is called here, so dependencies are
     * resolved lazily on every get().
     */
    public ServicesProvider(ComponentProvider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, LocalizationProvider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6) {
        this.settingsProvider = provider;
        this.libraryProvider = provider2;
        this.coreProvider = provider3;
        this.networkProvider = provider4;
        this.catalogProvider = provider5;
        this.analyticsProvider = provider6;
    }

    @Override
    public final Object get() {
        // The argument order must match the presenter constructor: AccountListMapper, AppSettings,
        // ServiceManager, ServiceStateTracker, ServiceReachabilityManager, then
        // CompositeAnalyticsTracker.
        return new AccountPremiumTrialPresenter(this.settingsProvider.get(), this.libraryProvider.get(), this.coreProvider.get(), this.networkProvider.get(), this.catalogProvider.get(), this.analyticsProvider.get());
    }
}
