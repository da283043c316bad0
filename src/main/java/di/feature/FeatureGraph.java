/*
 * Builds the feature-level dependency graph from one AppComponent in its constructor. Nested
 * Provider classes each fetch or create one service per get() call; they feed factories for the
 * feed repository, feed cache and feed loader, which DoubleCheck wraps so each object is created
 * once per graph and shared. Those providers go into the home, latest and overview view model
 * factories, which are mapped by view model class into a single cached ViewModelFactory provider.
 * Fields are assigned in dependency order, and each must be set before a later line reads it.
 */
package di.feature;

import app.di4.AppComponent;
import app.di4.ViewModelFactory;
import app.library.MyLibraryCatalog;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.factories.DeviceInfo;

import factories.LatestViewModelFactory;

import feed.FeedCache;
import feed.FeedLoader;
import feed.FeedLoaderFactory;
import feed.FeedRepository;
import feed.FeedRepositoryFactory;

import home.HomeViewModel;

import app.dralalia.MirovikManager;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;

import latest.LatestViewModel;

import app.remote.ConnectivityChecker;

import overview.OverviewViewModel;

import analytics3.CompositeAnalyticsTracker;
import repository.FeedCacheFactory;

import app.factories.AppConfiguration;

import app.article.AutoTranslationRepository;

import user.UserModuleFactory;
import app.library.MyLibraryCatalog;
import app.auth.AuthorizationManager;
import app.factories.AppSettings;

import app.bindings.ViewModelFactoryProvider;

import viewmodels.HomeViewModelFactory;

public final class FeatureGraph implements FeatureRegistry {
    public final AppComponent appComponent;
    public final UserRepositoryProvider userRepositoryProvider;
    public final ConnectionMonitorProvider connectionMonitorProvider;
    public final javax.inject.Provider<FeedRepository> feedRepositoryProvider;
    public final ContentRepositoryProvider contentRepositoryProvider;
    public final javax.inject.Provider<FeedCache> feedCacheProvider;
    public final javax.inject.Provider<FeedLoader> feedLoaderProvider;
    public final HomeViewModelFactory homeViewModelFactory;
    public final LatestViewModelFactory latestViewModelFactory;
    public final UserModuleFactory overviewViewModelFactory;
    public final javax.inject.Provider<ViewModelFactory> providerMap;

    public FeatureGraph(AppComponent appComponent) {
        this.appComponent = appComponent;
        // Kept as a field because both the feed repository and the feed loader factories take it.
        this.userRepositoryProvider = new UserRepositoryProvider(appComponent);
        // The providers held only in locals are each used by a single factory below and are not
        // needed after construction.
        UserServiceProvider userServiceProvider = new UserServiceProvider(appComponent);
        MyLibraryCatalogProvider myLibraryCatalogProvider = new MyLibraryCatalogProvider(appComponent);
        // Not cached: every get() creates a new ConnectivityChecker, and both the feed repository
        // and the latest view model factory receive this provider.
        this.connectionMonitorProvider = new ConnectionMonitorProvider(appComponent);
        UserSettingsProvider userSettingsProvider = new UserSettingsProvider(appComponent);
        // Takes five providers in this order; DoubleCheck means the home and overview factories
        // below share one FeedRepository.
        this.feedRepositoryProvider = dagger.internal.DoubleCheck.provider(new FeedRepositoryFactory(this.userRepositoryProvider, userServiceProvider, myLibraryCatalogProvider, this.connectionMonitorProvider, userSettingsProvider));
        this.contentRepositoryProvider = new ContentRepositoryProvider(appComponent);
        // The cache factory depends only on the auto-translation repository; DoubleCheck keeps one
        // FeedCache per graph.
        TranslationRepositoryProvider translationRepositoryProvider = new TranslationRepositoryProvider(appComponent);
        this.feedCacheProvider = dagger.internal.DoubleCheck.provider(new FeedCacheFactory(translationRepositoryProvider, 1));
        // These four locals feed only the feed loader factory; StoreSettingsProvider reads the
        // same account session that ConnectionMonitorProvider wraps.
        StoreSettingsProvider storeSettingsProvider = new StoreSettingsProvider(appComponent);
        MirovikManagerProvider mirovikManagerProvider = new MirovikManagerProvider(appComponent);
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(appComponent);
        AppCoreProvider appCoreProvider = new AppCoreProvider(appComponent);
        // Reuses userRepositoryProvider, so the loader and the repository both read the library
        // catalog through the same getter.
        this.feedLoaderProvider = dagger.internal.DoubleCheck.provider(new FeedLoaderFactory(this.userRepositoryProvider, storeSettingsProvider, mirovikManagerProvider, deviceInfoProvider, appCoreProvider));
        // Local aliases of the fields, passed to the three view model factories below.
        javax.inject.Provider<FeedRepository> feedRepository = this.feedRepositoryProvider;
        ContentRepositoryProvider contentRepository = this.contentRepositoryProvider;
        // Receives providers, not objects, so no get() runs here; what the factory later obtains
        // from the feed providers is the DoubleCheck-cached instance.
        this.homeViewModelFactory = new HomeViewModelFactory(feedRepository, contentRepository, this.feedCacheProvider, this.feedLoaderProvider, 1);
        // Uses the uncached connectivity provider together with the analytics tracker provider.
        this.latestViewModelFactory = new LatestViewModelFactory(this.connectionMonitorProvider, contentRepository, 1);
        // The overview factory receives only the feed repository provider.
        this.overviewViewModelFactory = new UserModuleFactory(feedRepository, 3);
        // View model factories keyed by view model class
        LinkedHashMap map = new LinkedHashMap<>(MapsKt.mapCapacity(3));
        HomeViewModelFactory homeProvider = this.homeViewModelFactory;
        // Each factory is null-checked before insertion; checkNotNull throws NullPointerException
        // with the message provider.
        dagger.internal.Preconditions.checkNotNull(homeProvider, "provider");
        map.put(HomeViewModel.class, homeProvider);
        LatestViewModelFactory latestProvider = this.latestViewModelFactory;
        dagger.internal.Preconditions.checkNotNull(latestProvider, "provider");
        map.put(LatestViewModel.class, latestProvider);
        UserModuleFactory overviewProvider = this.overviewViewModelFactory;
        dagger.internal.Preconditions.checkNotNull(overviewProvider, "provider");
        // LinkedHashMap keeps insertion order; each view model class maps to one factory, and a
        // repeated key would replace the earlier entry.
        map.put(OverviewViewModel.class, overviewProvider);
        // The map is wrapped as a provider, turned into a ViewModelFactory, and cached so one
        // factory serves the whole graph.
        this.providerMap = dagger.internal.DoubleCheck.provider(ViewModelFactoryProvider.create(dagger.internal.InstanceFactory.create(map)));
    }

    /**
     * Returns the library catalog; MyLibraryCatalogProvider below calls the same getter, so both
     * hand out whatever the component returns.
     */
    public static final class UserRepositoryProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public UserRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            MyLibraryCatalog userRepository = this.appComponent.getLibraryCatalog();
            dagger.internal.Preconditions.checkNotNullFromComponent(userRepository);
            return userRepository;
        }
    }

    /**
     * Fetches the authorization manager on each get(), throwing if the component returns null.
     */
    public static final class UserServiceProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public UserServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AuthorizationManager userService = this.appComponent.getAuthManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(userService);
            return userService;
        }
    }

    /**
     * Same getter as UserRepositoryProvider; the feed repository factory receives both.
     */
    public static final class MyLibraryCatalogProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public MyLibraryCatalogProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            MyLibraryCatalog myLibraryCatalog = this.appComponent.getLibraryCatalog();
            dagger.internal.Preconditions.checkNotNullFromComponent(myLibraryCatalog);
            return myLibraryCatalog;
        }
    }

    /**
     * Builds a new ConnectivityChecker around the account session on every call, so this provider
     * never returns the same instance twice.
     */
    public static final class ConnectionMonitorProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public ConnectionMonitorProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ConnectivityChecker connectionMonitor = new ConnectivityChecker(this.appComponent.getAccountSession());
            dagger.internal.Preconditions.checkNotNullFromComponent(connectionMonitor);
            return connectionMonitor;
        }
    }

    /**
     * Hands out app settings, null-checked like the others.
     */
    public static final class UserSettingsProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public UserSettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings userSettings = this.appComponent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromComponent(userSettings);
            return userSettings;
        }
    }

    /**
     * Analytics tracker provider shared by the home and latest view model factories.
     */
    public static final class ContentRepositoryProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public ContentRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker contentRepository = this.appComponent.getAnalyticsTracker();
            dagger.internal.Preconditions.checkNotNullFromComponent(contentRepository);
            return contentRepository;
        }
    }

    /**
     * Supplies the auto-translation repository, the only input of the feed cache factory.
     */
    public static final class TranslationRepositoryProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public TranslationRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AutoTranslationRepository translationRepository = this.appComponent.getAutoTranslationRepository();
            dagger.internal.Preconditions.checkNotNullFromComponent(translationRepository);
            return translationRepository;
        }
    }

    /**
     * Returns getAccountSession() typed as AppConfiguration; the same call supplies
     * ConnectivityChecker above.
     */
    public static final class StoreSettingsProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public StoreSettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration storeSettings = this.appComponent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromComponent(storeSettings);
            return storeSettings;
        }
    }

    /**
     * Fetches the manager from appComponent on each call and throws if it is null.
     */
    public static final class MirovikManagerProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public MirovikManagerProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            MirovikManager mirovikManager = this.appComponent.getMirovikManager();
            dagger.internal.Preconditions.checkNotNullFromComponent(mirovikManager);
            return mirovikManager;
        }
    }

    /**
     * Fetches device info for the feed loader, null-checked on each call.
     */
    public static final class DeviceInfoProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public DeviceInfoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            DeviceInfo deviceInfo = this.appComponent.getDeviceInfo();
            dagger.internal.Preconditions.checkNotNullFromComponent(deviceInfo);
            return deviceInfo;
        }
    }

    /**
     * Returns the service manager, the last input of the feed loader factory.
     */
    public static final class AppCoreProvider implements javax.inject.Provider {
        public final AppComponent appComponent;

        public AppCoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = this.appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromComponent(serviceManager);
            return serviceManager;
        }
    }
}
