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
 * Wiring holder: provider fields hold a pw.e_2 for one type, the other fields hold a factory
 * instance. All fields are public and mutable, so any code that holds the component can replace a
 * binding.
 */
public final class AppComponent implements ComponentHolder {
    public pw.e_2<GeneralCategoryRepository> generalCategoryRepositoryProvider;
    /**
     * analyticsServiceFactory2 and analyticsServiceFactory are separate fields of the same type
     * and can hold different instances. Keep reads and writes on the intended one when rewiring;
     * the same holds for categoryApiFactory2, searchApiFactory2 and mapperBuilder2.
     */
    public AnalyticsServiceFactory analyticsServiceFactory2;
    public pw.e_2<FavoriteCategoryRepository> favoriteCategoryRepositoryProvider;
    public CategoryApiFactory categoryApiFactory2;
    public pw.e_2<NorviRenCategoryRepository> norviRenCategoryRepositoryProvider;
    public DispatcherProvider dispatcherProvider;
    public pw.e_2<BooksRepository> booksRepositoryProvider;
    public pw.e_2<MirovikManager> mirovikManagerProvider;
    public PreferencesProvider preferencesProvider;
    public pw.e_2<ResponseCache> responseCacheProvider;
    public CatalogServiceFactory catalogServiceFactory;
    public ApplicationProvider applicationProvider;
    public pw.e_2<FavoritesRepository> favoritesRepositoryProvider;
    public pw.e_2<RecommendedCategoryRepository> recommendedCategoryRepositoryProvider;
    public pw.e_2<ConnectivityChecker> connectivityCheckerProvider;
    public pw.e_2<BooksCategoryRepository> booksCategoryRepositoryProvider;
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
    public pw.e_2<AccessRepository> accessRepositoryProvider;
    public SearchViewModelFactory searchViewModelFactory;
    public pw.e_2<SubscriptionRepository> subscriptionRepositoryProvider;
    public CatalogSourceFactory catalogSourceFactory;
    public pw.e_2<UserProfileRepository> userProfileRepositoryProvider;
    public FeaturedViewModelFactory featuredViewModelFactory;
    public pw.e_2<IssueRepository> issueRepositoryProvider;
    public pw.e_2<AppNavigator> appNavigatorProvider;
    public pw.e_2<StorageManager> storageManagerProvider;
    public MapperBuilder mapperBuilder;
    public CatalogRepositoryFactory catalogRepositoryFactory;
    public pw.e_2<PublicationRepository> publicationRepositoryProvider;
    public pw.e_2<IssueDownloader> issueDownloaderProvider;
    public ServerClientFactory serverClientFactory;
    public pw.e_2<IssueDao> issueDaoProvider;
    public ConfigServiceFactory configServiceFactory;
    public IssueServiceFactory issueServiceFactory;
    public pw.e_2<CatalogRepository> catalogRepositoryProvider;
    public pw.e_2<RecentPublicationDao> recentPublicationDaoProvider;
    public ContextProvider contextProvider;
    public AccountInfoParser accountInfoParser;
    public NetworkServiceProvider networkServiceProvider;
    public pw.e_2<PageDownloader> pageDownloaderProvider;
    public pw.e_2<Gson> gsonProvider;
    public RegistrationConfigParser registrationConfigParser;
    public pw.e_2<PurchaseReporter> purchaseReporterProvider;
    public ArchiveServiceFactory archiveServiceFactory;
    public pw.e_2<BookCacheReset> bookCacheResetProvider;
    public pw.e_2<CategoryRepository> categoryRepositoryProvider;
    public ServiceManagerProvider serviceManagerProvider;
    public CatalogFilterProvider catalogFilterProvider;
    public AuthServiceProvider authServiceProvider;
    public PublicationsCatalogUseCase_Factory publicationsCatalogUseCaseFactory;
    public pw.e_2<AppSettings> appSettingsProvider;
    public pw.e_2<ArticleApi> articleApiProvider;
    public pw.e_2<AccountRepository> accountRepositoryProvider;
    public DalraVanRepository_Factory dalraVanRepositoryFactory;
    public AppConfiguration appConfiguration;
    public PublicationListMapper_Factory publicationListMapperFactory;
    public HttpClientFactory httpClientFactory;
    public LibraryItemStatusResolver_Factory libraryItemStatusResolverFactory;
    public pw.e_2<CatalogDatabase> catalogDatabaseProvider;
    public pw.e_2<AnalyticsTracker> analyticsTrackerProvider;
    public pw.e_2<PublicationDao> publicationDaoProvider;
    public CategoryFilterRepository_Factory categoryFilterRepositoryFactory;
    public pw.e_2<CategoryDao> categoryDaoProvider;
    public PublicationsCatalogViewModelFactory publicationsCatalogViewModelFactory;
    public pw.e_2<RecommendedPublicationDao> recommendedPublicationDaoProvider;
    public CatalogSortFactory catalogSortFactory;
    public RetrofitServiceFactory retrofitServiceFactory;
    public CatalogStateFactory catalogStateFactory;
    public pw.e_2<ApiClient> apiClientProvider;
    public FavoritesViewModelFactory favoritesViewModelFactory;
    public AnalyticsServiceFactory analyticsServiceFactory;
    public pw.e_2<FavoriteDao> favoriteDaoProvider;
    public MapperProvider mapperProvider;
    public RequestInterceptorFactory requestInterceptorFactory;
    public UserSessionProvider userSessionProvider;
    public pw.e_2<ArticleDownloader> articleDownloaderProvider;
    public pw.e_2<SearchHistoryRepository> searchHistoryRepositoryProvider;
    public ResponseParserFactory responseParserFactory;
    public pw.e_2<RecommendationsRepository> recommendationsRepositoryProvider;
    public SearchApiFactory searchApiFactory;
    public ImageLoaderProvider imageLoaderProvider;
    public CategoryApiFactory categoryApiFactory;
    public pw.e_2<MirovikRepository> mirovikRepositoryProvider;
    public SearchServiceFactory searchServiceFactory;
    public pw.e_2<SubscriptionCache> subscriptionCacheProvider;
    public pw.e_2<RecentlyReadRepository> norviRenRepositoryProvider;

    // Providers below hand out dependencies of the core component.
    public static final class ContextProvider implements pw.e_2 {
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

    public static final class NetworkServiceProvider implements pw.e_2 {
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

    public static final class ServiceManagerProvider implements pw.e_2 {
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

    public static final class AuthServiceProvider implements pw.e_2 {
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

    public static final class UserSessionProvider implements pw.e_2 {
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

    public static final class ImageLoaderProvider implements pw.e_2 {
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
    public static final class StringResolverProvider implements pw.e_2 {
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

    public static final class PreferencesProvider implements pw.e_2 {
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

    public static final class UserServiceProvider implements pw.e_2 {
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

    public static final class AccountServiceProvider implements pw.e_2 {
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

    public static final class DispatcherProvider implements pw.e_2 {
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

    public static final class ApplicationProvider implements pw.e_2 {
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
