package app.component;

import app.access.AccessRepository;
import app.access.ServiceReachabilityManager;
import app.account.AccountRepository;
import app.auth.AuthorizationManager;
import app.account2.AccountInfoParser;
import app.account2.RegistrationConfigParser;
import app.analytics.AnalyticsServiceFactory;
import app.api.CategoryApiFactory;
import app.api.SearchApiFactory;
import articles.ArticleApi;
import app.categories.BooksCategoryRepository;
import app.books.BooksRepository;
import app.books.download.ArticleDownloader;
import app.bookcache.BookCacheReset;
import app.books.download.IssueDownloader;
import app.books.download.PageDownloader;
import app.cache.ResponseCache;
import app.cache.SubscriptionCache;
import app.catalog2.PublicationsCatalogViewModelFactory;
import app.catalog3.CatalogSortFactory;
import app.catalog3.CatalogSourceFactory;
import app.catalog3.CatalogStateFactory;
import app.catalog3.CategoryFilterRepository_Factory;
import app.catalog3.PublicationsCatalogUseCase_Factory;
import app.categories.FavoriteCategoryRepository;
import app.categories.GeneralCategoryRepository;
import app.categories.NorviRenCategoryRepository;
import app.categories.RecommendedCategoryRepository;
import app.norrevex.DalraVanRepository_Factory;
import app.config2.ConfigServiceFactory;
import app.config2.ServerClientFactory;
import app.nav.AppNavigator;
import app.core.CoreComponent;
import app.data.ArchiveServiceFactory;
import app.providers.CatalogRepositoryFactory;
import app.providers.CatalogServiceFactory;
import app.data.IssueServiceFactory;
import app.data.SearchServiceFactory;
import app.database.CategoryDao;
import app.database.FavoriteDao;
import app.catalog7.IssueDao;
import app.database.PublicationDao;
import app.database.RecentPublicationDao;
import app.catalog7.RecommendedPublicationDao;
import app.favorite.FavoritesViewModelFactory;
import app.featured.FeaturedViewModelFactory;
import app.dralalia.MirovikManager;
import app.mirovik.MirovikRepository;
import com.evsanor.pressreader.android.core.ImageLoaderManager;
import app.issues.IssueRepository;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;
import app.library.status.LibraryItemStatusResolver_Factory;
import app.mapper2.MapperBuilder;
import app.mapper2.MapperProvider;
import app.mapper3.PublicationListMapper_Factory;
import app.api.ApiClient;
import app.network.HttpClientFactory;
import app.network.RequestInterceptorFactory;
import app.network.ResponseParserFactory;
import network2.RetrofitServiceFactory;
import app.provider.ProviderSwitch;
import purchase3.PurchaseReporter;
import app.remote.ConnectivityChecker;
import analytics3.ReaderEventListener;
import app.repository.CatalogRepository;
import app.repository.CategoryRepository;
import app.repository.FavoritesRepository;
import app.repository.PublicationRepository;
import app.repository.RecentlyReadRepository;
import app.repository.RecommendationsRepository;
import app.repository.SearchHistoryRepository;
import app.access.StringResolver;
import app.search.SearchViewModelFactory;
import com.evsanor.pressreader.android.core.net.AuthService;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.storage.StorageManager;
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
        fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    @Override
    public void inject(app.publications2.PublicationsFragment fragment) {
        fragment.viewModelProvider = viewModelFactoryProvider.get();
        fragment.permissionHelper = new app.permission.PermissionHelper(fragment.requireContext().getApplicationContext());
        fragment.advertisementViewBuilder = new app.advertising.BannerLayoutBuilder();
        fragment.settings = appConfiguration;
    }

    /** The books screen takes its view model factory from this graph (BooksViewModel is in its map). */
    public void inject(app.books.BooksFragment fragment) {
        fragment.viewModelProvider = viewModelFactoryProvider.get();
    }

    public javax.inject.Provider<GeneralCategoryRepository> generalCategoryRepositoryProvider;
    /**
     * analyticsServiceFactory2 and analyticsServiceFactory are separate fields of the same type
     * and can hold different instances. Keep reads and writes on the intended one when rewiring;
     * the same holds for categoryApiFactory2, searchApiFactory2 and mapperBuilder2.
     */
    public AnalyticsServiceFactory analyticsServiceFactory2;
    public javax.inject.Provider<FavoriteCategoryRepository> favoriteCategoryRepositoryProvider;
    public CategoryApiFactory categoryApiFactory2;
    public javax.inject.Provider<NorviRenCategoryRepository> norviRenCategoryRepositoryProvider;
    public DispatcherProvider dispatcherProvider;
    public javax.inject.Provider<BooksRepository> booksRepositoryProvider;
    public javax.inject.Provider<MirovikManager> mirovikManagerProvider;
    public PreferencesProvider preferencesProvider;
    public javax.inject.Provider<ResponseCache> responseCacheProvider;
    public CatalogServiceFactory catalogServiceFactory;
    public ApplicationProvider applicationProvider;
    public javax.inject.Provider<FavoritesRepository> favoritesRepositoryProvider;
    public javax.inject.Provider<RecommendedCategoryRepository> recommendedCategoryRepositoryProvider;
    public javax.inject.Provider<ConnectivityChecker> connectivityCheckerProvider;
    public javax.inject.Provider<BooksCategoryRepository> booksCategoryRepositoryProvider;
    public ServiceReachabilityManager serviceReachabilityManager;
    public DownloadsProvider downloadsProvider;
    public UserServiceProvider userServiceProvider;
    public SettingsProvider settingsProvider;
    public AccountServiceProvider accountServiceProvider;
    public SearchApiFactory searchApiFactory2;
    public ProviderSwitch providerSwitch;
    /**
     * mapperBuilder2 and mapperBuilder have the same type but are independent slots; setting one
     * leaves the other unchanged.
     */
    public MapperBuilder mapperBuilder2;
    public javax.inject.Provider<AccessRepository> accessRepositoryProvider;
    public SearchViewModelFactory searchViewModelFactory;
    public javax.inject.Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public CatalogSourceFactory catalogSourceFactory;
    public javax.inject.Provider<UserProfileRepository> userProfileRepositoryProvider;
    public FeaturedViewModelFactory featuredViewModelFactory;
    public javax.inject.Provider<IssueRepository> issueRepositoryProvider;
    public javax.inject.Provider<AppNavigator> appNavigatorProvider;
    public javax.inject.Provider<StorageManager> storageManagerProvider;
    public MapperBuilder mapperBuilder;
    public CatalogRepositoryFactory catalogRepositoryFactory;
    public javax.inject.Provider<PublicationRepository> publicationRepositoryProvider;
    public javax.inject.Provider<IssueDownloader> issueDownloaderProvider;
    public ServerClientFactory serverClientFactory;
    public javax.inject.Provider<IssueDao> issueDaoProvider;
    public ConfigServiceFactory configServiceFactory;
    public IssueServiceFactory issueServiceFactory;
    public javax.inject.Provider<CatalogRepository> catalogRepositoryProvider;
    public javax.inject.Provider<RecentPublicationDao> recentPublicationDaoProvider;
    public ContextProvider contextProvider;
    public AccountInfoParser accountInfoParser;
    public NetworkServiceProvider networkServiceProvider;
    public javax.inject.Provider<PageDownloader> pageDownloaderProvider;
    public javax.inject.Provider<Gson> gsonProvider;
    public RegistrationConfigParser registrationConfigParser;
    public javax.inject.Provider<PurchaseReporter> purchaseReporterProvider;
    public ArchiveServiceFactory archiveServiceFactory;
    public javax.inject.Provider<BookCacheReset> bookCacheResetProvider;
    public javax.inject.Provider<CategoryRepository> categoryRepositoryProvider;
    public ServiceManagerProvider serviceManagerProvider;
    public CatalogFilterProvider catalogFilterProvider;
    public AuthServiceProvider authServiceProvider;
    public PublicationsCatalogUseCase_Factory publicationsCatalogUseCaseFactory;
    public javax.inject.Provider<AppSettings> appSettingsProvider;
    public javax.inject.Provider<ArticleApi> articleApiProvider;
    public javax.inject.Provider<AccountRepository> accountRepositoryProvider;
    public DalraVanRepository_Factory dalraVanRepositoryFactory;
    public AppConfiguration appConfiguration;
    public PublicationListMapper_Factory publicationListMapperFactory;
    public HttpClientFactory httpClientFactory;
    public LibraryItemStatusResolver_Factory libraryItemStatusResolverFactory;
    public javax.inject.Provider<CatalogDatabase> catalogDatabaseProvider;
    public javax.inject.Provider<ReaderEventListener> analyticsTrackerProvider;
    public javax.inject.Provider<PublicationDao> publicationDaoProvider;
    public CategoryFilterRepository_Factory categoryFilterRepositoryFactory;
    public javax.inject.Provider<CategoryDao> categoryDaoProvider;
    public PublicationsCatalogViewModelFactory publicationsCatalogViewModelFactory;
    public javax.inject.Provider<RecommendedPublicationDao> recommendedPublicationDaoProvider;
    public CatalogSortFactory catalogSortFactory;
    public RetrofitServiceFactory retrofitServiceFactory;
    public CatalogStateFactory catalogStateFactory;
    public javax.inject.Provider<ApiClient> apiClientProvider;
    public FavoritesViewModelFactory favoritesViewModelFactory;
    public AnalyticsServiceFactory analyticsServiceFactory;
    public javax.inject.Provider<FavoriteDao> favoriteDaoProvider;
    public MapperProvider mapperProvider;
    public RequestInterceptorFactory requestInterceptorFactory;
    public UserSessionProvider userSessionProvider;
    public javax.inject.Provider<ArticleDownloader> articleDownloaderProvider;
    public javax.inject.Provider<SearchHistoryRepository> searchHistoryRepositoryProvider;
    public ResponseParserFactory responseParserFactory;
    public javax.inject.Provider<RecommendationsRepository> recommendationsRepositoryProvider;
    public SearchApiFactory searchApiFactory;
    public ImageLoaderProvider imageLoaderProvider;
    public CategoryApiFactory categoryApiFactory;
    public javax.inject.Provider<MirovikRepository> mirovikRepositoryProvider;
    public SearchServiceFactory searchServiceFactory;
    public javax.inject.Provider<SubscriptionCache> subscriptionCacheProvider;
    public javax.inject.Provider<RecentlyReadRepository> norviRenRepositoryProvider;

    // Providers below hand out dependencies of the core component.
    public static final class ContextProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public ContextProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        /**
         * Returns the context as CoreComponent gives it, without the d_2.g step used by most
         * providers in this class.
         */
        @Override
        public final Object get() {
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
            PurchaseReporter networkService = this.coreComponent.networkService();
            // The value is passed to d_2.g and then returned as the same reference. Keep the call
            // ahead of the return so it runs before the value leaves this provider, as in the
            // sibling providers.
            com.google.android.gms.internal.icing.d_2.g(networkService);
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
            ServiceManager serviceManager = this.coreComponent.serviceManager();
            com.google.android.gms.internal.icing.d_2.g(serviceManager);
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
            AuthService authService = this.coreComponent.authService();
            com.google.android.gms.internal.icing.d_2.g(authService);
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
            ApiClient userSession = this.coreComponent.userSession();
            com.google.android.gms.internal.icing.d_2.g(userSession);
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
            ImageLoaderManager imageLoader = this.coreComponent.imageLoader();
            com.google.android.gms.internal.icing.d_2.g(imageLoader);
            return imageLoader;
        }
    }

    /**
     * Same pattern as the other core providers: it fetches the resolver anew on every get() and
     * passes it through d_2.g before returning it.
     */
    public static final class StringResolverProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public StringResolverProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            StringResolver stringResolver = this.coreComponent.stringResolver();
            com.google.android.gms.internal.icing.d_2.g(stringResolver);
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
            AppSettings preferences = this.coreComponent.preferences();
            com.google.android.gms.internal.icing.d_2.g(preferences);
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
            UserProfileRepository userService = this.coreComponent.userService();
            com.google.android.gms.internal.icing.d_2.g(userService);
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
            AuthorizationManager accountService = this.coreComponent.accountService();
            com.google.android.gms.internal.icing.d_2.g(accountService);
            return accountService;
        }
    }

    public static final class DispatcherProvider implements javax.inject.Provider {
        public final CoreComponent coreComponent;

        public DispatcherProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        /**
         * Like ContextProvider and ApplicationProvider, this returns the core value directly, with
         * no d_2.g call.
         */
        @Override
        public final Object get() {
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
            // Hands out whatever CoreComponent.application() returns, with no d_2.g step and no
            // caching.
            return this.coreComponent.application();
        }
    }
}
