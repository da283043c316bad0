package app.component;

import app.access.AccessRepository;
import app.access.ServiceReachabilityManager;
import app.account.AccountRepository;
import app.account.AccountService;
import app.account.UserSession;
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
import app.core.AppNavigator;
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
import app.images.ImageLoader;
import app.issues.IssueRepository;
import app.issues3.SubscriptionRepository;
import app.issues3.UserProfileRepository;
import app.library.status.LibraryItemStatusResolver_Factory;
import app.mapper2.MapperBuilder;
import app.mapper2.MapperProvider;
import app.mapper3.PublicationListMapper_Factory;
import app.network.ApiClient;
import app.network.HttpClientFactory;
import app.network.RequestInterceptorFactory;
import app.network.ResponseParserFactory;
import network2.RetrofitServiceFactory;
import app.prefs.Preferences;
import app.provider.ProviderSwitch;
import purchase3.PurchaseReporter;
import app.remote.ConnectivityChecker;
import app.repository.AnalyticsTracker;
import app.repository.CatalogRepository;
import app.repository.CategoryRepository;
import app.repository.FavoritesRepository;
import app.repository.PublicationRepository;
import app.repository.RecentlyReadRepository;
import app.repository.RecommendationsRepository;
import app.repository.SearchHistoryRepository;
import app.access.StringResolver;
import app.search.SearchViewModelFactory;
import app.services.AuthService;
import app.services.NetworkService;
import app.services.UserService;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import app.storage.StorageManager;
import com.google.gson.Gson;
import com.lanvinix.pressreader.android.data.database.CatalogDatabase;
import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Wiring holder: provider fields hold a dagger.internal.Provider for one type, the other fields hold a factory
 * instance. All fields are public and mutable, so any code that holds the component can replace a
 * binding.
 */
public final class AppComponent implements ComponentHolder {
    public dagger.internal.Provider<GeneralCategoryRepository> generalCategoryRepositoryProvider;
    /**
     * analyticsServiceFactory2 and analyticsServiceFactory are separate fields of the same type
     * and can hold different instances. Keep reads and writes on the intended one when rewiring;
     * the same holds for categoryApiFactory2, searchApiFactory2 and mapperBuilder2.
     */
    public AnalyticsServiceFactory analyticsServiceFactory2;
    public dagger.internal.Provider<FavoriteCategoryRepository> favoriteCategoryRepositoryProvider;
    public CategoryApiFactory categoryApiFactory2;
    public dagger.internal.Provider<NorviRenCategoryRepository> norviRenCategoryRepositoryProvider;
    public DispatcherProvider dispatcherProvider;
    public dagger.internal.Provider<BooksRepository> booksRepositoryProvider;
    public dagger.internal.Provider<MirovikManager> mirovikManagerProvider;
    public PreferencesProvider preferencesProvider;
    public dagger.internal.Provider<ResponseCache> responseCacheProvider;
    public CatalogServiceFactory catalogServiceFactory;
    public ApplicationProvider applicationProvider;
    public dagger.internal.Provider<FavoritesRepository> favoritesRepositoryProvider;
    public dagger.internal.Provider<RecommendedCategoryRepository> recommendedCategoryRepositoryProvider;
    public dagger.internal.Provider<ConnectivityChecker> connectivityCheckerProvider;
    public dagger.internal.Provider<BooksCategoryRepository> booksCategoryRepositoryProvider;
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
    public dagger.internal.Provider<AccessRepository> accessRepositoryProvider;
    public SearchViewModelFactory searchViewModelFactory;
    public dagger.internal.Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    public CatalogSourceFactory catalogSourceFactory;
    public dagger.internal.Provider<UserProfileRepository> userProfileRepositoryProvider;
    public FeaturedViewModelFactory featuredViewModelFactory;
    public dagger.internal.Provider<IssueRepository> issueRepositoryProvider;
    public dagger.internal.Provider<AppNavigator> appNavigatorProvider;
    public dagger.internal.Provider<StorageManager> storageManagerProvider;
    public MapperBuilder mapperBuilder;
    public CatalogRepositoryFactory catalogRepositoryFactory;
    public dagger.internal.Provider<PublicationRepository> publicationRepositoryProvider;
    public dagger.internal.Provider<IssueDownloader> issueDownloaderProvider;
    public ServerClientFactory serverClientFactory;
    public dagger.internal.Provider<IssueDao> issueDaoProvider;
    public ConfigServiceFactory configServiceFactory;
    public IssueServiceFactory issueServiceFactory;
    public dagger.internal.Provider<CatalogRepository> catalogRepositoryProvider;
    public dagger.internal.Provider<RecentPublicationDao> recentPublicationDaoProvider;
    public ContextProvider contextProvider;
    public AccountInfoParser accountInfoParser;
    public NetworkServiceProvider networkServiceProvider;
    public dagger.internal.Provider<PageDownloader> pageDownloaderProvider;
    public dagger.internal.Provider<Gson> gsonProvider;
    public RegistrationConfigParser registrationConfigParser;
    public dagger.internal.Provider<PurchaseReporter> purchaseReporterProvider;
    public ArchiveServiceFactory archiveServiceFactory;
    public dagger.internal.Provider<BookCacheReset> bookCacheResetProvider;
    public dagger.internal.Provider<CategoryRepository> categoryRepositoryProvider;
    public ServiceManagerProvider serviceManagerProvider;
    public CatalogFilterProvider catalogFilterProvider;
    public AuthServiceProvider authServiceProvider;
    public PublicationsCatalogUseCase_Factory publicationsCatalogUseCaseFactory;
    public dagger.internal.Provider<AppSettings> appSettingsProvider;
    public dagger.internal.Provider<ArticleApi> articleApiProvider;
    public dagger.internal.Provider<AccountRepository> accountRepositoryProvider;
    public DalraVanRepository_Factory dalraVanRepositoryFactory;
    public AppConfiguration appConfiguration;
    public PublicationListMapper_Factory publicationListMapperFactory;
    public HttpClientFactory httpClientFactory;
    public LibraryItemStatusResolver_Factory libraryItemStatusResolverFactory;
    public dagger.internal.Provider<CatalogDatabase> catalogDatabaseProvider;
    public dagger.internal.Provider<AnalyticsTracker> analyticsTrackerProvider;
    public dagger.internal.Provider<PublicationDao> publicationDaoProvider;
    public CategoryFilterRepository_Factory categoryFilterRepositoryFactory;
    public dagger.internal.Provider<CategoryDao> categoryDaoProvider;
    public PublicationsCatalogViewModelFactory publicationsCatalogViewModelFactory;
    public dagger.internal.Provider<RecommendedPublicationDao> recommendedPublicationDaoProvider;
    public CatalogSortFactory catalogSortFactory;
    public RetrofitServiceFactory retrofitServiceFactory;
    public CatalogStateFactory catalogStateFactory;
    public dagger.internal.Provider<ApiClient> apiClientProvider;
    public FavoritesViewModelFactory favoritesViewModelFactory;
    public AnalyticsServiceFactory analyticsServiceFactory;
    public dagger.internal.Provider<FavoriteDao> favoriteDaoProvider;
    public MapperProvider mapperProvider;
    public RequestInterceptorFactory requestInterceptorFactory;
    public UserSessionProvider userSessionProvider;
    public dagger.internal.Provider<ArticleDownloader> articleDownloaderProvider;
    public dagger.internal.Provider<SearchHistoryRepository> searchHistoryRepositoryProvider;
    public ResponseParserFactory responseParserFactory;
    public dagger.internal.Provider<RecommendationsRepository> recommendationsRepositoryProvider;
    public SearchApiFactory searchApiFactory;
    public ImageLoaderProvider imageLoaderProvider;
    public CategoryApiFactory categoryApiFactory;
    public dagger.internal.Provider<MirovikRepository> mirovikRepositoryProvider;
    public SearchServiceFactory searchServiceFactory;
    public dagger.internal.Provider<SubscriptionCache> subscriptionCacheProvider;
    public dagger.internal.Provider<RecentlyReadRepository> norviRenRepositoryProvider;

    // Providers below hand out dependencies of the core component.
    public static final class ContextProvider implements dagger.internal.Provider {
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

    public static final class NetworkServiceProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public NetworkServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            NetworkService networkService = this.coreComponent.networkService();
            // The value is passed to d_2.g and then returned as the same reference. Keep the call
            // ahead of the return so it runs before the value leaves this provider, as in the
            // sibling providers.
            com.google.android.gms.internal.icing.d_2.g(networkService);
            return networkService;
        }
    }

    public static final class ServiceManagerProvider implements dagger.internal.Provider {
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

    public static final class AuthServiceProvider implements dagger.internal.Provider {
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

    public static final class UserSessionProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public UserSessionProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            UserSession userSession = this.coreComponent.userSession();
            com.google.android.gms.internal.icing.d_2.g(userSession);
            return userSession;
        }
    }

    public static final class ImageLoaderProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public ImageLoaderProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            ImageLoader imageLoader = this.coreComponent.imageLoader();
            com.google.android.gms.internal.icing.d_2.g(imageLoader);
            return imageLoader;
        }
    }

    /**
     * Same pattern as the other core providers: it fetches the resolver anew on every get() and
     * passes it through d_2.g before returning it.
     */
    public static final class StringResolverProvider implements dagger.internal.Provider {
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

    public static final class PreferencesProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public PreferencesProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            Preferences preferences = this.coreComponent.preferences();
            com.google.android.gms.internal.icing.d_2.g(preferences);
            return preferences;
        }
    }

    public static final class UserServiceProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public UserServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            UserService userService = this.coreComponent.userService();
            com.google.android.gms.internal.icing.d_2.g(userService);
            return userService;
        }
    }

    public static final class AccountServiceProvider implements dagger.internal.Provider {
        public final CoreComponent coreComponent;

        public AccountServiceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public final Object get() {
            AccountService accountService = this.coreComponent.accountService();
            com.google.android.gms.internal.icing.d_2.g(accountService);
            return accountService;
        }
    }

    public static final class DispatcherProvider implements dagger.internal.Provider {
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

    public static final class ApplicationProvider implements dagger.internal.Provider {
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
