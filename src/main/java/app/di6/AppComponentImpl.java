/*
 * Builds a dependency graph for account, registration and trial screens on top of a CoreComponent.
 * The constructor wraps core getters in small Provider classes and composes them into view model
 * providers. It puts those into a class-keyed map that becomes the shared, memoized
 * ViewModelFactory provider, and it assembles a memoized chain of purchase, cache, parser and
 * offer repository providers. The inject methods then copy the factory and core services into
 * fragment fields. Every wrapper asks the CoreComponent again on each get(), and most of them
 * reject a null result, so the core must be ready before the first get().
 */
package app.di6;

import app.book.repository.ServiceStateTracker;

import accounts.TrialSignInPresenter;
import accounts.AccountsViewModelFactory;

import app.modules.OfferSourceFactory;

import app.books.SwitchingProviderFactory;

import app.factories.AppConfiguration;

import app.factories.ModuleFactory;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import app.remote.ConnectivityChecker;

import app.authorization.AccountViewModel;
import app.authorization.AccountViewModelProvider;
import app.authorization.CommandStartListener;
import app.authorization.EmailConsentViewModel;

import app.di4.CoreComponent;
import app.di4.ViewModelFactory;

import app.access.AlertUtils;
import app.access.ServiceReachabilityManager;
import app.access.ProviderFactory;

import app.account3.AccountDetailsViewModelProvider;

public final class AppComponentImpl implements AppComponent {
    /**
     * This is the core graph that the wrappers read from. getCoreComponent and getDependencies
     * return it cast to AppContainer.
     */
    public final CoreComponent component;
    /**
     * The fields from settingsProvider through watchdogManager hold plain provider objects, not
     * DoubleCheck-wrapped ones, so this class caches nothing from them.
     */
    public final AppSettingsProvider settingsProvider;
    public final ServiceManagerProvider menuProvider;
    public final AppConfigurationProvider localProvider;
    public final ExternalSystemsRepositoryProvider searchProvider;
    /**
     * Registered in the map under app.authorization.AccountViewModel.
     */
    public final AccountViewModelProvider mainProvider;
    /**
     * Registered in the map under EmailConsentViewModel.
     */
    public final CommandStartListener downloadManager;
    public final ServiceReachabilityManagerProvider sdkProvider;
    /**
     * Registered in the map under RegistrationViewModel.
     */
    public final SwitchingProviderFactory notificationProvider;
    /**
     * Registered in the map under app.account3.AccountViewModel.
     */
    public final AccountDetailsViewModelProvider watchdogManager;
    /**
     * Wrapped in DoubleCheck in the constructor, so the first get() builds the checker and later
     * calls return that same instance.
     */
    public final javax.inject.Provider<ConnectivityChecker> accountProvider;
    public final javax.inject.Provider<ServiceReachabilityManager> homeProvider;
    /**
     * Registered in the map under TrialSignInPresenter.
     */
    public final AccountsViewModelFactory subscriptionsProvider;
    /**
     * Registered in the map under AccountPremiumTrialPresenter.
     */
    public final accounts2.ServicesProvider service;
    /**
     * The shared ViewModelFactory provider. It is memoized, so all three getters below and both
     * inject methods receive the same factory.
     */
    public final javax.inject.Provider<ViewModelFactory> sessionProvider;
    public final javax.inject.Provider<AlertUtils> adsProvider;
    /**
     * All five providers from here on are memoized, and together they feed the offer repository
     * held in homeProvider2.
     */
    public final javax.inject.Provider<purchase3.PurchaseReporter> searchProvider2;
    public final javax.inject.Provider<app.cache.ResponseCache> remoteConfigProvider;
    public final javax.inject.Provider<app.account2.AccountInfoParser> sessionProvider2;
    public final javax.inject.Provider<app.account2.RegistrationConfigParser> pricingProvider;
    public final javax.inject.Provider<app.account2.CcDataMapper> cacheProvider;
    public final javax.inject.Provider<app.issues3.UserProfileRepository> homeProvider2;

    /**
     * Providers are created in dependency order because each is passed to later ones: for example,
     * homeProvider needs accountProvider and menuProvider, and subscriptionsProvider needs
     * homeProvider. Reordering field assignments could therefore hand null providers onward. The
     * constructor also needs events.EventRegistry.component to already hold an
     * app.di4.AppComponentImpl. Otherwise the cast throws ClassCastException, or
     * NullPointerException if that field is null.
     */
    public AppComponentImpl(CoreComponent component) {
        this.component = component;
        settingsProvider = new AppSettingsProvider(component);
        // Kept as a local because only the account, account details and trial sign-in view model
        // providers take it.
        AuthorizationManagerProvider authorizationManagerProvider = new AuthorizationManagerProvider(component);
        UserProfileRepositoryProvider userProfileRepositoryProvider = new UserProfileRepositoryProvider(component);
        menuProvider = new ServiceManagerProvider(component);
        localProvider = new AppConfigurationProvider(component);
        searchProvider = new ExternalSystemsRepositoryProvider(component);
        // Every one of the six view model providers below receives this analytics wrapper.
        AnalyticsTrackerProvider analyticsTrackerProvider = new AnalyticsTrackerProvider(component);
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(component);
        mainProvider = new AccountViewModelProvider(analyticsTrackerProvider, localProvider, deviceInfoProvider, menuProvider, authorizationManagerProvider, searchProvider);
        downloadManager = new CommandStartListener(menuProvider, analyticsTrackerProvider, 0);
        sdkProvider = new ServiceReachabilityManagerProvider(component);
        notificationProvider = new SwitchingProviderFactory(analyticsTrackerProvider, localProvider, deviceInfoProvider, settingsProvider, menuProvider, 1);
        watchdogManager = new AccountDetailsViewModelProvider(localProvider, authorizationManagerProvider, analyticsTrackerProvider, searchProvider);
        // DoubleCheck memoizes the result: the first get() builds the value and later calls return
        // the same instance. As a result, one checker and one reachability manager back all the
        // screens built here.
        accountProvider = dagger.internal.DoubleCheck.provider(ModuleFactory.of(localProvider));
        homeProvider = dagger.internal.DoubleCheck.provider(app.favorite.HomeRepositoryFactory.create(accountProvider, menuProvider));
        PurchaseReporterProvider purchaseReporterProvider = new PurchaseReporterProvider(component);
        // This is the same object as settingsProvider, only a local alias passed to
        // ServicesProvider.
        AppSettingsProvider appSettingsProvider = settingsProvider;
        this.subscriptionsProvider = new AccountsViewModelFactory(homeProvider, new TrialEligibilityLoaderProvider(component), analyticsTrackerProvider, authorizationManagerProvider, searchProvider);
        // homeProvider feeds ServiceFactory, whose result feeds ComponentProvider.
        // ServicesProvider then takes that, the settings, service manager and ServiceStateTracker
        // wrappers, homeProvider again, and the analytics wrapper.
        app.featured.ServiceFactory homeDependencyProvider = new app.featured.ServiceFactory(homeProvider, 1);
        app.library.status.ComponentProvider homeServiceProvider = new app.library.status.ComponentProvider(homeDependencyProvider, 1);
        // Provides the core ServiceStateTracker, as LocalizationProvider.get shows.
        LocalizationProvider serviceStateTrackerProvider = new LocalizationProvider(component);
        service = new accounts2.ServicesProvider(homeServiceProvider, appSettingsProvider, menuProvider, serviceStateTrackerProvider, homeProvider, analyticsTrackerProvider);
        // view model providers keyed by view model class
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(6));
        // Each of the six view model providers is read from its field, null-checked, and put under
        // its view model class. LinkedHashMap keeps insertion order and one value per key, so a
        // later put with the same class would replace the earlier provider.
        AccountViewModelProvider accountViewModelProvider = mainProvider;
        // checkNotNull throws NullPointerException with the message "provider" on null. Each field
        // was assigned a newly constructed object above, so these checks pass in this constructor.
        dagger.internal.Preconditions.checkNotNull(accountViewModelProvider, "provider");
        map.put(AccountViewModel.class, accountViewModelProvider);
        CommandStartListener commandStartListener = downloadManager;
        dagger.internal.Preconditions.checkNotNull(commandStartListener, "provider");
        map.put(EmailConsentViewModel.class, commandStartListener);
        SwitchingProviderFactory switchingProviderFactory = notificationProvider;
        dagger.internal.Preconditions.checkNotNull(switchingProviderFactory, "provider");
        map.put(app.registration.ui.RegistrationViewModel.class, switchingProviderFactory);
        AccountDetailsViewModelProvider accountDetailsViewModelProvider = watchdogManager;
        dagger.internal.Preconditions.checkNotNull(accountDetailsViewModelProvider, "provider");
        // This is app.account3.AccountViewModel, a different class from the imported
        // app.authorization.AccountViewModel, so the two keys do not collide.
        map.put(app.account3.AccountViewModel.class, accountDetailsViewModelProvider);
        AccountsViewModelFactory subscriptionsProvider = this.subscriptionsProvider;
        dagger.internal.Preconditions.checkNotNull(subscriptionsProvider, "provider");
        map.put(TrialSignInPresenter.class, subscriptionsProvider);
        accounts2.ServicesProvider servicesProvider = service;
        dagger.internal.Preconditions.checkNotNull(servicesProvider, "provider");
        // ServicesProvider builds AccountPremiumTrialPresenter (AccountsMenuFragment's view model), so it is keyed by that class.
        map.put(accounts2.AccountPremiumTrialPresenter.class, servicesProvider);
        // The publications list and details models, built by the screen graph.
        app.di4.ScreenCoreComponent screens = ((app.di4.AppComponentImpl) events.EventRegistry.component).getCoreComponent();
        // These two providers come from the screen graph fetched above rather than from this
        // CoreComponent, and they go into the map without the null checks used for the six
        // providers before them.
        map.put(app.publications.hub.PublicationsListViewModel.class, screens.getPublicationsListViewModelProvider());
        map.put(app.publications.hub.PublicationViewModel.class, screens.getPublicationViewModelProvider());
        // InstanceFactory holds this map object, so the map must be complete before this line.
        // DoubleCheck then keeps the first ViewModelFactory that CatalogProvider builds from it.
        sessionProvider = dagger.internal.DoubleCheck.provider(app.catalog3.CatalogProvider.of(dagger.internal.InstanceFactory.create(map)));
        // Takes a singleton factory instance; DoubleCheck keeps the AlertUtils it yields on the
        // first get().
        adsProvider = dagger.internal.DoubleCheck.provider(ProviderFactory.SingletonHolder.INSTANCE);
        ReaderStateApiProvider readerStateApi = new ReaderStateApiProvider(component);
        TelemetryClientProvider telemetryClient = new TelemetryClientProvider(component);
        // Because of DoubleCheck, OfferSourceFactory runs only on the first get(), and later calls
        // return the same PurchaseReporter.
        searchProvider2 = dagger.internal.DoubleCheck.provider(new OfferSourceFactory(readerStateApi, telemetryClient));
        remoteConfigProvider = dagger.internal.DoubleCheck.provider(app.cache.SubscriptionRepositoryFactory.Holder.INSTANCE);
        sessionProvider2 = dagger.internal.DoubleCheck.provider(app.account2.AccountInfoParserProvider.InstanceHolder.instance);
        pricingProvider = dagger.internal.DoubleCheck.provider(app.account2.RegistrationConfigParserProvider.InstanceHolder.instance);
        cacheProvider = dagger.internal.DoubleCheck.provider(app.account2.CcDataMapperProvider.InstanceHolder.instance);
        // Each of the offer repository's five inputs is memoized, and so is the repository itself,
        // so every get() returns one repository built over one reporter, cache and set of parsers.
        homeProvider2 = dagger.internal.DoubleCheck.provider(new app.repositories.OfferRepositoryFactory(searchProvider2, remoteConfigProvider, sessionProvider2, pricingProvider, cacheProvider));
    }

    // Getters under the names the account screens read.
    /** The view model factory over the map built in the constructor. */
    public javax.inject.Provider<ViewModelFactory> getViewModelFactoryProvider() {
        return sessionProvider;
    }

    /**
     * Returns the same sessionProvider object as getViewModelFactoryProvider, so a factory got
     * here is the one the inject methods use.
     */
    public javax.inject.Provider<ViewModelFactory> getViewModelProviderFactory() {
        return sessionProvider;
    }

    /**
     * A third name for that same sessionProvider.
     */
    public javax.inject.Provider<ViewModelFactory> getAccountsVMProvider() {
        return sessionProvider;
    }

    /**
     * Returns the memoized AlertUtils provider built in the constructor.
     */
    public javax.inject.Provider<AlertUtils> getUserNotificationProvider() {
        return adsProvider;
    }

    /**
     * Unlike the other getters, this builds a new wrapper on each call. That wrapper's get() reads
     * the core again and throws NullPointerException if the core's repository is null.
     */
    @SuppressWarnings("unchecked")
    public javax.inject.Provider<app.issues3.UserProfileRepository> getUserProfileRepositoryProvider() {
        return new UserProfileRepositoryProvider(component);
    }

    /** The app's container, which the component is built from. */
    public app.di4.AppContainer getCoreComponent() {
        // The cast throws ClassCastException if the CoreComponent given to the constructor is not
        // an AppContainer.
        return (app.di4.AppContainer) component;
    }

    /**
     * Performs the same cast and returns the same object as getCoreComponent.
     */
    public app.di4.AppContainer getDependencies() {
        return (app.di4.AppContainer) component;
    }

    /**
     * The first sessionProvider.get() from any caller builds the ViewModelFactory, and later calls
     * return that same factory. userSettings is read directly from the core, not through
     * settingsProvider.
     */
    @Override
    public void inject(app.registration.ui.RegistrationFragment fragment) {
        fragment.viewModelProvider = sessionProvider.get();
        fragment.userSettings = component.getAppSettings();
    }

    /**
     * Each call creates a fresh AvatarManager for the fragment, while the factory is the shared
     * memoized one and the profile repository is read from the core.
     */
    @Override
    public void inject(app.account3.AccountDetailsFragment fragment) {
        fragment.viewModelProvider = sessionProvider.get();
        fragment.avatarManager = new app.avatar.AvatarManager();
        fragment.photoRepository = component.getUserProfileRepository();
    }

    /**
     * Wraps the core's getAppSettings as a Provider. Nothing is cached, so each get() asks the
     * core again, and checkNotNullFromComponent throws NullPointerException if the core returns
     * null.
     */
    public static final class AppSettingsProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public AppSettingsProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            app.factories.AppSettings appSettings = component.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromComponent(appSettings);
            return appSettings;
        }
    }

    /**
     * Follows the same pattern for the authorization manager: it is read on every get(), and null
     * is rejected.
     */
    public static final class AuthorizationManagerProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public AuthorizationManagerProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            app.auth.AuthorizationManager authorizationManager = component.getAuthorizationManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(authorizationManager);
            return authorizationManager;
        }
    }

    /**
     * Follows the same pattern for the user profile repository. getUserProfileRepositoryProvider
     * builds a new instance of this wrapper on every call.
     */
    public static final class UserProfileRepositoryProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public UserProfileRepositoryProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            app.issues3.UserProfileRepository userProfileRepository = component.getUserProfileRepository();
            dagger.internal.Preconditions.checkNotNullFromComponent(userProfileRepository);
            return userProfileRepository;
        }
    }

    public static final class ServiceManagerProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public ServiceManagerProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            com.evsanor.pressreader.android.core.ServiceManager serviceManager = component.getServiceManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceManager);
            return serviceManager;
        }
    }

    public static final class AppConfigurationProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public AppConfigurationProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfiguration appConfiguration = component.getAppConfiguration();
            dagger.internal.Preconditions.checkNotNullFromComponent(appConfiguration);
            return appConfiguration;
        }
    }

    public static final class ExternalSystemsRepositoryProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public ExternalSystemsRepositoryProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            app.book.repository.ExternalSystemsRepository externalSystemsRepository = component.getExternalSystemsRepository();
            dagger.internal.Preconditions.checkNotNullFromComponent(externalSystemsRepository);
            return externalSystemsRepository;
        }
    }

    public static final class ServiceReachabilityManagerProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public ServiceReachabilityManagerProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            app.access.ServiceReachabilityManager serviceReachabilityManager = component.getServiceReachabilityManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceReachabilityManager);
            return serviceReachabilityManager;
        }
    }

    /**
     * Unlike the null-checked wrappers, this returns whatever the core gives, null included.
     */
    public static final class PurchaseReporterProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public PurchaseReporterProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return component.getPurchaseReporter();
        }
    }

    /**
     * Returns the core ServiceStateTracker with a null check; the constructor passes this wrapper
     * to ServicesProvider.
     */
    public static final class LocalizationProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public LocalizationProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceStateTracker serviceStateTracker = component.getServiceStateTracker();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceStateTracker);
            return serviceStateTracker;
        }
    }

    /**
     * ReaderStateApiProvider and TelemetryClientProvider are used only as locals, to build
     * the purchase reporter (OfferSourceFactory).
     */
    public static final class ReaderStateApiProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public ReaderStateApiProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Returns the core's server client, and rejects null.
            app.config2.ServerClient readerStateApi = component.getServerClient();
            dagger.internal.Preconditions.checkNotNullFromComponent(readerStateApi);
            return readerStateApi;
        }
    }

    public static final class TelemetryClientProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public TelemetryClientProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Returns the core's general app info, and rejects null.
            app.info.GeneralAppInfo telemetryClient = component.getGeneralAppInfo();
            dagger.internal.Preconditions.checkNotNullFromComponent(telemetryClient);
            return telemetryClient;
        }
    }

    /** The graph's analytics tracker, device info and trial eligibility loader, asked of the CoreComponent on every get(). */
    public static final class AnalyticsTrackerProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public AnalyticsTrackerProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Has no null check, so a null tracker is returned as is and handed to every view
            // model provider that holds this wrapper.
            return component.getAnalyticsTracker();
        }
    }

    public static final class DeviceInfoProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public DeviceInfoProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Like the analytics wrapper, this returns the core's value with no null check.
            return component.getDeviceInfo();
        }
    }

    public static final class TrialEligibilityLoaderProvider implements javax.inject.Provider {
        public final CoreComponent component;

        public TrialEligibilityLoaderProvider(CoreComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            return component.getTrialEligibilityLoader();
        }
    }
}
