/*
 * Dependency graph holder for the publication and books screens: its inject methods fill fragment
 * fields from the graph, and its nested classes adapt two outer components to
 * javax.inject.Provider. The inject methods read fields when they run, so viewModelFactoryProvider
 * must be set before any fragment is injected, or the call throws NullPointerException. Each
 * nested adapter keeps one component, forwards get() to one accessor on every call without
 * caching, and most of them throw NullPointerException through checkNotNullFromComponent rather
 * than return null. Fields typed with a nested class hold these adapters; the others hold
 * providers or factory instances.
 */
package app.component;

import app.access.ServiceReachabilityManager;
import app.auth.AuthorizationManager;
import app.account2.AccountInfoParser;
import app.account2.RegistrationConfigParser;
import articles.ArticleApi;
import app.categories.BooksCategoryRepository;
import app.categories.SearchRepository;
import app.bookcache.BookCacheReset;
import app.cache.ResponseCache;
import app.cache.SubscriptionCache;
import app.catalog2.PublicationsCatalogViewModelFactory;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecommendedCategoryRepository;
import app.nav.AppNavigator;
import app.core.CoreComponent;
import app.providers.CatalogRepositoryFactory;
import app.providers.CatalogServiceFactory;
import app.catalog7.IssueDao;
import app.catalog7.RecommendedPublicationDao;
import app.dralalia.MirovikManager;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;
import app.api.ApiClient;
import network2.RetrofitServiceFactory;
import app.provider.ProviderSwitch;
import purchase3.PurchaseReporter;
import app.remote.ConnectivityChecker;
import analytics3.ReaderEventListener;
import app.access.StringResolver;
import com.evsanor.pressreader.android.core.net.AuthService;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import com.google.gson.Gson;
import com.lanvinix.pressreader.android.data.database.CatalogDatabase;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Wiring holder: provider fields hold a javax.inject.Provider for one type, the other fields hold a factory
 * instance. All fields are public and mutable, so any code that holds the component can replace a
 * binding.
 */
public final class AppComponent implements ComponentHolder, app.publications.di.PublicationsComponent {
    /** The view model factory of the publications screens; ComponentBuilder sets it last. */
    public javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

    @Override
    public void inject(app.publications.category.PublicationsCategoryFragment fragment) {
        // A factory is obtained from the provider at every injection; whether repeated calls share
        // one instance depends on the provider bound here.
        fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    @Override
    public void inject(app.publications2.PublicationsFragment fragment) {
        fragment.viewModelProvider = viewModelFactoryProvider.get();
        // requireContext throws IllegalStateException unless the fragment is attached, so this
        // injection must run after attach; the helper is given the application context rather than
        // the fragment's, and a new helper is built on every call.
        fragment.permissionHelper = new app.permission.PermissionHelper(fragment.requireContext().getApplicationContext());
        // A new banner builder per injection, so fragments never share one.
        fragment.advertisementViewBuilder = new app.advertising.BannerLayoutBuilder();
        // If appConfiguration has not been set, the fragment receives null here and nothing flags
        // it.
        fragment.settings = appConfiguration;
    }

    /** The books screen takes its view model factory from this graph (BooksViewModel is in its map). */
    public void inject(app.books.BooksFragment fragment) {
        // All three inject methods read this same provider, so every screen gets whatever factory
        // it yields at that moment.
        fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    public javax.inject.Provider<GeneralCategoryRepository> generalCategoryRepositoryProvider;
    public javax.inject.Provider<FavoriteCategoryRepository> favoriteCategoryRepositoryProvider;
    public javax.inject.Provider<NorviRenCategoryRepository> norviRenCategoryRepositoryProvider;
    /**
     * Typed with the final nested adapter class, so only a DispatcherProvider over a core
     * component can be stored here, and its get() may return null.
     */
    public DispatcherProvider dispatcherProvider;
    public javax.inject.Provider<SearchRepository> booksRepositoryProvider;
    public javax.inject.Provider<MirovikManager> mirovikManagerProvider;
    /**
     * Raw type: get() yields Object, so the result's type is only checked where a caller casts it.
     */
    public javax.inject.Provider preferencesProvider;
    public javax.inject.Provider<ResponseCache> responseCacheProvider;
    public CatalogServiceFactory catalogServiceFactory;
    /**
     * As with dispatcherProvider, the ApplicationProvider adapter stored here does not null-check
     * what it returns.
     */
    public ApplicationProvider applicationProvider;
    public javax.inject.Provider favoritesRepositoryProvider;
    public javax.inject.Provider<RecommendedCategoryRepository> recommendedCategoryRepositoryProvider;
    public javax.inject.Provider<ConnectivityChecker> connectivityCheckerProvider;
    public javax.inject.Provider<BooksCategoryRepository> booksCategoryRepositoryProvider;
    /**
     * Held as a single instance, not a provider, so every reader of this field gets the same
     * object until the field is replaced.
     */
    public ServiceReachabilityManager serviceReachabilityManager;
    public UserServiceProvider userServiceProvider;
    /**
     * Unlike its neighbours, which forward to the core component, this adapter forwards to the
     * service component's getServerClient().
     */
    public SettingsProvider settingsProvider;
    public AccountServiceProvider accountServiceProvider;
    public ProviderSwitch providerSwitch;
    /**
     * Typed providers like these fix the yielded type at compile time; binding a provider of
     * another type needs an unchecked cast.
     */
    public javax.inject.Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public javax.inject.Provider<UserProfileRepository> userProfileRepositoryProvider;
    public javax.inject.Provider<AppNavigator> appNavigatorProvider;
    public CatalogRepositoryFactory catalogRepositoryFactory;
    public javax.inject.Provider<IssueDao> issueDaoProvider;
    /**
     * catalogRepositoryProvider, like apiClientProvider and mapperProvider, is raw, so assigning
     * any provider compiles.
     */
    public javax.inject.Provider catalogRepositoryProvider;
    public ContextProvider contextProvider;
    public AccountInfoParser accountInfoParser;
    public NetworkServiceProvider networkServiceProvider;
    public javax.inject.Provider<Gson> gsonProvider;
    public RegistrationConfigParser registrationConfigParser;
    public javax.inject.Provider<PurchaseReporter> purchaseReporterProvider;
    public javax.inject.Provider<BookCacheReset> bookCacheResetProvider;
    /**
     * serviceManagerProvider and authServiceProvider forward to the core component and never
     * return null; a null from it throws NullPointerException inside get().
     */
    public ServiceManagerProvider serviceManagerProvider;
    public AuthServiceProvider authServiceProvider;
    public javax.inject.Provider<AppSettings> appSettingsProvider;
    public javax.inject.Provider<ArticleApi> articleApiProvider;
    /**
     * The only dependency an inject method reads as a direct value rather than through a provider.
     */
    public AppConfiguration appConfiguration;
    public javax.inject.Provider<CatalogDatabase> catalogDatabaseProvider;
    public javax.inject.Provider<ReaderEventListener> analyticsTrackerProvider;
    /**
     * Held as the factory class itself; each get() on it builds a new PublicationsCatalogViewModel
     * with fresh dependencies.
     */
    public PublicationsCatalogViewModelFactory publicationsCatalogViewModelFactory;
    public javax.inject.Provider<RecommendedPublicationDao> recommendedPublicationDaoProvider;
    public RetrofitServiceFactory retrofitServiceFactory;
    public javax.inject.Provider apiClientProvider;
    public javax.inject.Provider mapperProvider;
    /**
     * Typed as the adapter classes, so the user session comes back as an ApiClient and the image
     * loader as an ImageLoaderManager, both non-null.
     */
    public UserSessionProvider userSessionProvider;
    public ImageLoaderProvider imageLoaderProvider;
    public javax.inject.Provider<SubscriptionCache> subscriptionCacheProvider;

    // The slots ComponentBuilder fills (factories and providers of the publications screens' graph).
    public EntityProvider entityProvider;
    /**
     * resourceProvider hands out getDeviceInfo() as Object; a caller expecting a specific type has
     * to cast it.
     */
    public ResourceProvider resourceProvider;
    public javax.inject.Provider apiServiceProvider;
    /**
     * appProvider and dataProvider go to getAppCore() and getAccountSession() of the service
     * component.
     */
    public AppProvider appProvider;
    public DataProvider dataProvider;
    public javax.inject.Provider settingsStoreProvider;
    public javax.inject.Provider networkConfigFactory;
    /**
     * Most slots in this group are raw Provider fields, so the graph's types are checked only
     * where each value is cast on use.
     */
    public javax.inject.Provider remoteDataSourceFactory;
    public javax.inject.Provider catalogDaoProvider;
    public javax.inject.Provider localDataProvider;
    public javax.inject.Provider dataSourceProvider;
    public javax.inject.Provider localRepositoryFactory;
    public javax.inject.Provider cacheProvider;
    public javax.inject.Provider mapperFactory;
    public javax.inject.Provider cacheMapperFactory;
    /**
     * ConfigProvider yields the service component's string resolver, a different source from the
     * core component's StringResolverProvider.
     */
    public ConfigProvider configProvider;
    public javax.inject.Provider titlesRepositoryProvider;
    public javax.inject.Provider statusDataSourceProvider;
    public javax.inject.Provider stateMapperProvider;
    public javax.inject.Provider downloadMapperProvider;
    public javax.inject.Provider progressMapperProvider;
    public javax.inject.Provider errorMapperProvider;
    public javax.inject.Provider statusRepositoryProvider;
    /**
     * get() on this adapter returns the service component's getMirovikManager().
     */
    public ClockProvider clockProvider;
    public javax.inject.Provider detailsRepositoryImplFactory;
    public javax.inject.Provider detailsRepositoryProvider;
    public javax.inject.Provider storeProvider;
    public javax.inject.Provider accountRepositoryFactory;
    /**
     * catalogProvider yields getAppSettings() and repositoryProvider yields getAccessProvider(),
     * both from the service component.
     */
    public CatalogProvider catalogProvider;
    public RepositoryProvider repositoryProvider;
    public javax.inject.Provider configFactory;
    public javax.inject.Provider accountManagerProvider;
    public javax.inject.Provider localRepositoryProvider;
    public javax.inject.Provider secondaryDataProvider;
    public javax.inject.Provider subscriptionProvider;
    public javax.inject.Provider purchaseProvider;
    public javax.inject.Provider compositeFactory;
    public javax.inject.Provider compositeProvider;
    public javax.inject.Provider remoteServiceProvider;
    public javax.inject.Provider settingsStoreFactory;
    public javax.inject.Provider localDaoProvider;
    public javax.inject.Provider localStoreFactory;
    public javax.inject.Provider favoritesRepositoryImplFactory;
    public javax.inject.Provider catalogStoreProvider;
    public javax.inject.Provider localSourceFactory;
    public javax.inject.Provider remoteProvider;
    public javax.inject.Provider remoteSourceFactory;
    public javax.inject.Provider recentRepositoryImplFactory;
    public javax.inject.Provider recentRepositoryProvider;
    public javax.inject.Provider publicationsRepositoryFactory;
    public javax.inject.Provider detailsUseCaseFactory;
    public javax.inject.Provider apiProvider;
    public javax.inject.Provider clockServiceFactory;
    public javax.inject.Provider dateFormatterFactory;
    public javax.inject.Provider bindingFactory;
    public javax.inject.Provider navigationStateProvider;
    public javax.inject.Provider clockUseCaseFactory;
    public javax.inject.Provider categoryUseCaseFactory;
    public javax.inject.Provider detailsStateUseCaseFactory;
    /**
     * Typed with concrete view model factory classes from their own screen packages rather than
     * Provider, as are publicationDetailsViewModelFactory and booksViewModelFactory below.
     */
    public app.publications.category.ScreenProvider publicationsCategoryViewModelFactory;
    public javax.inject.Provider moduleProvider;
    public javax.inject.Provider localBooksFactory;
    public javax.inject.Provider serviceProvider;
    public javax.inject.Provider remoteFactory;
    public javax.inject.Provider booksMapperFactory;
    public javax.inject.Provider licenseMapperFactory;
    public javax.inject.Provider booksRepositoryImplFactory;
    public javax.inject.Provider booksItemMapperFactory;
    public javax.inject.Provider booksLicenseMapperFactory;
    /**
     * readerProvider yields the service component's page sizer; featureProvider, further down,
     * yields its trial eligibility loader.
     */
    public ReaderProvider readerProvider;
    public javax.inject.Provider bindingProvider;
    public javax.inject.Provider statusMapperProvider;
    public FeatureProvider featureProvider;
    public javax.inject.Provider resultMapperProvider;
    public javax.inject.Provider stateRepositoryProvider;
    public javax.inject.Provider moduleFactory;
    public javax.inject.Provider detailsRepositoryFactory;
    public javax.inject.Provider favoritesMapperFactory;
    public javax.inject.Provider favoritesMapperProvider;
    public publicationdetails.PublicationDetailsViewModelProvider publicationDetailsViewModelFactory;
    public javax.inject.Provider viewModelProviderFactory;
    public app.books.SwitchingProviderFactory booksViewModelFactory;

    // Providers below hand out dependencies of the core component.
    public static final class ContextProvider implements javax.inject.Provider {
        /**
         * Kept for the adapter's whole life; get() asks it again on every call, so the adapter
         * itself never caches a value.
         */
        public final CoreComponent coreComponent;

        /**
         * Takes the core component without a null check, so a null one fails only when get() is
         * first called.
         */
        public ContextProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // No null check here, unlike most adapters: whatever the core component returns, null
            // included, reaches the caller.
            return this.coreComponent.context();
        }
    }

    public static final class NetworkServiceProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public NetworkServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // The accessor is networkService but the value is a PurchaseReporter;
            // checkNotNullFromComponent throws NullPointerException on null, so get() never
            // returns null.
            PurchaseReporter networkService = this.coreComponent.networkService();
            dagger.internal.Preconditions.checkNotNullFromComponent(networkService);
            return networkService;
        }
    }

    public static final class ServiceManagerProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public ServiceManagerProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // checkNotNullFromComponent turns a null service manager into NullPointerException
            // here rather than later at the place it is used.
            ServiceManager serviceManager = this.coreComponent.serviceManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceManager);
            return serviceManager;
        }
    }

    public static final class AuthServiceProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public AuthServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // Same pattern as the adapters above: one accessor call per get(), and a null result
            // throws NullPointerException.
            AuthService authService = this.coreComponent.authService();
            dagger.internal.Preconditions.checkNotNullFromComponent(authService);
            return authService;
        }
    }

    public static final class UserSessionProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public UserSessionProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // userSession() is typed ApiClient, so callers of this adapter receive the API client.
            ApiClient userSession = this.coreComponent.userSession();
            dagger.internal.Preconditions.checkNotNullFromComponent(userSession);
            return userSession;
        }
    }

    public static final class ImageLoaderProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public ImageLoaderProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // The loader is asked for on each get(); whether callers share one instance is up to
            // the core component.
            ImageLoaderManager imageLoader = this.coreComponent.imageLoader();
            dagger.internal.Preconditions.checkNotNullFromComponent(imageLoader);
            return imageLoader;
        }
    }

    public static final class StringResolverProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public StringResolverProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // This string resolver comes from the core component; ConfigProvider gets one from the
            // service component instead, and nothing here ties the two together.
            StringResolver stringResolver = this.coreComponent.stringResolver();
            dagger.internal.Preconditions.checkNotNullFromComponent(stringResolver);
            return stringResolver;
        }
    }

    public static final class PreferencesProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public PreferencesProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // preferences() is typed AppSettings; the value is checked for null before being
            // returned.
            AppSettings preferences = this.coreComponent.preferences();
            dagger.internal.Preconditions.checkNotNullFromComponent(preferences);
            return preferences;
        }
    }

    public static final class UserServiceProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public UserServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // userService() returns a UserProfileRepository, which is therefore what this adapter
            // yields.
            UserProfileRepository userService = this.coreComponent.userService();
            dagger.internal.Preconditions.checkNotNullFromComponent(userService);
            return userService;
        }
    }

    public static final class AccountServiceProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public AccountServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // accountService() is typed AuthorizationManager; a null result throws rather than
            // being returned.
            AuthorizationManager accountService = this.coreComponent.accountService();
            dagger.internal.Preconditions.checkNotNullFromComponent(accountService);
            return accountService;
        }
    }

    public static final class DispatcherProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public DispatcherProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // Returned as is, without checkNotNullFromComponent, so a null dispatcher is not
            // caught here.
            return this.coreComponent.dispatcher();
        }
    }

    public static final class ApplicationProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public ApplicationProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            // Like the dispatcher, the application is passed through with no null check.
            return this.coreComponent.application();
        }
    }

    /** Hands out the app context (the catalog database and the modules are built with it) from the service component on every get(). */
    public static final class EntityProvider implements javax.inject.Provider {
        /**
         * The service component, a different type from this outer class despite sharing the simple
         * name AppComponent, hence the full package name; every adapter below holds one.
         */
        public final app.di4.AppComponent serviceModule;

        /**
         * No null check on the component either; a null one fails at the first get() call.
         */
        public EntityProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // The accessor result is held as Object, so its type is never checked here; only null
            // is rejected.
            Object value = this.serviceModule.getContext();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the device info from the service component on every get() (the service factory takes it with the context and Gson). */
    public static final class ResourceProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public ResourceProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Same flow as EntityProvider: a new call to the service component on each get(), with
            // null rejected.
            Object value = this.serviceModule.getDeviceInfo();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the service manager (the view model factories take it in their ServiceManager slot) from the service component on every get(). */
    public static final class AppProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public AppProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // The value is whatever getAppCore() returns; the adapter adds nothing but the null
            // check.
            Object value = this.serviceModule.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the app configuration (PublicationDetailsViewModel takes it last) from the service component on every get(). */
    public static final class DataProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public DataProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Calls getAccountSession() each time, so a different value returned later by the
            // service component reaches the next caller.
            Object value = this.serviceModule.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the string resolver from the service component on every get() (the catalog use case and root repository take it last). */
    public static final class ConfigProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public ConfigProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Rejects null with NullPointerException, so callers of this string resolver need no
            // null handling.
            Object value = this.serviceModule.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the app settings from the service component on every get(). */
    public static final class SettingsProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public SettingsProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // getServerClient() is the accessor used, and its result is returned unchanged when
            // non-null.
            Object value = this.serviceModule.getServerClient();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the authorization manager (the user session) from the service component on every get(). */
    public static final class SessionProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public SessionProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Forwards to getGeneralAppInfo(); as with the other service-component adapters,
            // nothing is cached between calls.
            Object value = this.serviceModule.getGeneralAppInfo();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the hotspot manager (DetailProvider takes it in its MirovikManager slot) from the service component on every get(). */
    public static final class ClockProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public ClockProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // The null check throws inside get(), so a missing manager fails at the injection that
            // asks for it rather than later.
            Object value = this.serviceModule.getMirovikManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the library catalog from the service component on every get(). */
    public static final class CatalogProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public CatalogProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Returns getAppSettings() of the service component, unchanged and non-null.
            Object value = this.serviceModule.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the bundle repository from the service component on every get(). */
    public static final class RepositoryProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public RepositoryProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // getAccessProvider() is called anew on each get(); null throws NullPointerException.
            Object value = this.serviceModule.getAccessProvider();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the page sizer of the reader from the service component on every get(). */
    public static final class ReaderProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public ReaderProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // The page sizer is fetched on each call and never cached by this adapter.
            Object value = this.serviceModule.getPageSizer();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }

    /** Hands out the trial eligibility loader (the feature the state repository checks) from the service component on every get(). */
    public static final class FeatureProvider implements javax.inject.Provider {
        public final app.di4.AppComponent serviceModule;

        public FeatureProvider(app.di4.AppComponent serviceModule) {
            this.serviceModule = serviceModule;
        }

        @Override
        public final Object get() {
            // Last adapter of the service-component group; like all of them, it forwards one
            // accessor and rejects null.
            Object value = this.serviceModule.getTrialEligibilityLoader();
            dagger.internal.Preconditions.checkNotNullFromComponent(value);
            return value;
        }
    }
}
