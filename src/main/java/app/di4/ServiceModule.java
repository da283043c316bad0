/*
 * Wires the book, annotation, sync and bookmark graph for one AppComponent. Six Provider adapters
 * pull the DatabaseHelper, ServiceManager, context, AppSettings, account configuration and device
 * info from the component each time their get runs. The constructor passes these adapters, a Gson
 * provider built from NetworkModule and the EnabledFlag into factories, and wraps most results in
 * Providers.memoize. Each step reuses providers assigned earlier, so the order of assignments has
 * to be kept. The chain ends in the SyncCoordinator provider, which draws on the sync task
 * factory, sync manager, remote bookmark source, bookmark preferences and LibraryService provider.
 */
package app.di4;

import android.content.Context;

import com.google.gson.Gson;

import app.access.DatabaseHelper;

import app.access.ServiceReachabilityManager;

import app.annotations.AnnotationRepository;

import app.annotations.AnnotationApi;

import app.api.ApiClient;

import app.book.repository.BookReaderApi;

import app.books.download.LibraryService;

import app.bookmarks.BookmarkPreferences;

import app.bookmarks.BookmarkRemoteSource;

import app.factories.ApiClientFactory;

import app.datafactories.BookmarkPreferencesFactory;

import app.datafactories.RemoteApiFactory;

import app.downloads.DownloadSettingsFactory;

import app.factories.AppConfiguration;

import app.factories.AppSettings;

import app.factories.DeviceInfo;

import app.factories.ModuleFactory;

import app.favorite.HomeRepositoryFactory;

import javax.inject.Provider;
import app.inject.Providers;

import app.di7.GsonProvider;

import app.remote.ConnectivityChecker;

import app.remote.NetworkStateFactory;

import app.remoteapi.RemoteApi;

import app.remotesources.BookmarkRemoteSourceFactory;

import app.stores.AnnotationStoreFactory;

import app.component.NetworkModule;

import app.sync.SyncManager;

import app.sync.SyncTaskFactory;

import app.synccoordinator.SyncCoordinator;

import com.evsanor.pressreader.android.core.ServiceManager;

public final class ServiceModule implements ComponentFactory {
    public final AppComponent appComponent;
    /**
     * Passed as the first argument to most factories below.
     */
    public final EnabledFlag flags;
    /**
     * One Gson wrapper shared by the annotation repository, annotation store, LibraryService and
     * API client factories.
     */
    public final Provider<Gson> gsonProvider;
    /**
     * Yields the DatabaseHelper from getAccessProvider and feeds the book-database and
     * download-settings factories.
     */
    public final ServiceModule.SettingsProvider settingsProvider;
    public final Provider<AnnotationRepository> annotationsProvider;
    public final ServiceModule.CoreProvider coreProvider;
    public final Provider<AnnotationApi> annotationStoreProvider;
    /**
     * Holds the LibraryService provider from LicenseRemoteFactory. The library repository and the
     * sync coordinator both read this same wrapper.
     */
    public final Provider<LibraryService> bookmarkLocalSourceProvider;
    /**
     * Holds the BookReaderApi provider, built from the annotation repository, annotation store and
     * LibraryService providers.
     */
    public final Provider<BookReaderApi> libraryRepositoryProvider;
    public final ServiceModule.ConfigProvider configProvider;
    public final Provider<ApiClient> apiClientProvider;
    public final Provider<RemoteApi> remoteApiProvider;
    public final ServiceModule.AccountProvider accountProvider;
    public final Provider<ConnectivityChecker> connectivityProvider;
    public final Provider<ServiceReachabilityManager> reachabilityProvider;
    /**
     * Kept as a plain factory rather than a memoized provider, and passed to the coordinator
     * factory in that form.
     */
    public final SyncTaskFactory syncTaskFactory;
    public final Provider<SyncManager> syncManagerProvider;
    public final Provider<BookmarkRemoteSource> bookmarkRemoteSourceProvider;
    public final Provider<BookmarkPreferences> bookmarkPreferencesProvider;
    public final Provider<SyncCoordinator> syncCoordinatorProvider;

    public ServiceModule(EnabledFlag env, NetworkModule module, AppComponent appComponent) {
        this.appComponent = appComponent;
        this.flags = env;
        // Created first because four later factories read it.
        this.gsonProvider = Providers.memoize(new GsonProvider(module));
        this.settingsProvider = new ServiceModule.SettingsProvider(appComponent);
        // Local factory used only for the annotation repository. It reads the DatabaseHelper
        // through settingsProvider.
        BookDbFactory dbModule = new BookDbFactory(env, this.settingsProvider, 0);
        this.annotationsProvider = Providers.memoize(new UserLocalFactory(env, this.gsonProvider, dbModule));
        this.coreProvider = new ServiceModule.CoreProvider(appComponent);
        this.annotationStoreProvider = Providers.memoize(new AnnotationStoreFactory(env, this.coreProvider, this.gsonProvider));
        this.bookmarkLocalSourceProvider = Providers.memoize(new LicenseRemoteFactory(env, this.coreProvider, this.gsonProvider));
        // Reads three providers assigned just above. Java's definite-assignment rule stops this
        // line from moving earlier.
        this.libraryRepositoryProvider = Providers.memoize(new UserBooksFactory(env, this.annotationsProvider, this.annotationStoreProvider, this.bookmarkLocalSourceProvider));
        // Kept local because only the API client factory uses it.
        ServiceModule.ContextProvider contextProvider = new ServiceModule.ContextProvider(appComponent);
        this.configProvider = new ServiceModule.ConfigProvider(appComponent);
        // The API client draws on the network module, the context, AppSettings and the shared Gson
        // provider.
        this.apiClientProvider = Providers.memoize(new ApiClientFactory(module, contextProvider, this.configProvider, this.gsonProvider));
        this.remoteApiProvider = Providers.memoize(new RemoteApiFactory(module, this.apiClientProvider, 1));
        this.accountProvider = new ServiceModule.AccountProvider(appComponent);
        // Same connectivity wiring as ServiceComponent, but with this module's own adapter and
        // memoize wrappers, which are separate from that component's.
        this.connectivityProvider = Providers.memoize(ModuleFactory.of(this.accountProvider));
        this.reachabilityProvider = Providers.memoize(HomeRepositoryFactory.create(this.connectivityProvider, this.coreProvider));
        // Local, unmemoized factory that combines the ServiceManager with the reachability
        // provider. Only the sync task factory uses it.
        NetworkStateFactory networkStateFactory = new NetworkStateFactory(this.coreProvider, this.reachabilityProvider, 0);
        this.syncTaskFactory = new SyncTaskFactory(this.coreProvider, this.remoteApiProvider, networkStateFactory);
        ServiceModule.DeviceInfoProvider deviceInfoProvider = new ServiceModule.DeviceInfoProvider(appComponent);
        // Reads the DatabaseHelper through settingsProvider and feeds only the sync manager.
        DownloadSettingsFactory downloadSettingsFactory = new DownloadSettingsFactory(env, this.settingsProvider);
        // The sync manager combines the account configuration, the device info and the download
        // settings.
        this.syncManagerProvider = Providers.memoize(new SyncManagerFactory(env, this.accountProvider, deviceInfoProvider, downloadSettingsFactory));
        this.bookmarkRemoteSourceProvider = Providers.memoize(new BookmarkRemoteSourceFactory(env, this.coreProvider, this.configProvider));
        this.bookmarkPreferencesProvider = Providers.memoize(new BookmarkPreferencesFactory(env, this.coreProvider, 1));
        // Built last because it takes the sync task factory, sync manager, remote bookmark source,
        // bookmark preferences and the LibraryService provider, all set above.
        this.syncCoordinatorProvider = Providers.memoize(new SyncCoordinatorFactory(env, this.syncTaskFactory, this.syncManagerProvider, this.bookmarkRemoteSourceProvider, this.bookmarkPreferencesProvider, this.bookmarkLocalSourceProvider));
    }

    /**
     * Returns the DatabaseHelper from getAccessProvider and throws on null.
     */
    public static final class SettingsProvider implements Provider {
        public final AppComponent appComponent;

        public SettingsProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            DatabaseHelper settings = appComponent.getAccessProvider();
            dagger.internal.Preconditions.checkNotNullFromProvides(settings);
            return settings;
        }
    }

    /**
     * Returns the ServiceManager on every get. The annotation store, LibraryService, reachability,
     * network-state, sync-task, bookmark-source and preferences factories use it.
     */
    public static final class CoreProvider implements Provider {
        public final AppComponent appComponent;

        public CoreProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = appComponent.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Returns the context as is, without the checkNotNullFromProvides call the other providers make.
     */
    public static final class ContextProvider implements Provider {
        /**
         * Named componentHolder here, though it holds the same AppComponent as the other adapters'
         * appComponent field.
         */
        public final AppComponent componentHolder;

        public ContextProvider(AppComponent appComponent) {
            this.componentHolder = appComponent;
        }

        @Override
        public final Object get() {
            Context context = componentHolder.getContext();
            return context;
        }
    }

    /**
     * Returns AppSettings and rejects null. It feeds the API client and the remote bookmark
     * source.
     */
    public static final class ConfigProvider implements Provider {
        public final AppComponent appComponent;

        public ConfigProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppSettings preferences = appComponent.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(preferences);
            return preferences;
        }
    }

    /**
     * Returns the AppConfiguration from getAccountSession. The connectivity factory and the
     * sync-manager factory share it.
     */
    public static final class AccountProvider implements Provider {
        public final AppComponent appComponent;

        public AccountProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            AppConfiguration configuration = appComponent.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(configuration);
            return configuration;
        }
    }

    /**
     * Returns DeviceInfo for the sync manager and rejects null.
     */
    public static final class DeviceInfoProvider implements Provider {
        public final AppComponent appComponent;

        public DeviceInfoProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public final Object get() {
            DeviceInfo deviceInfo = appComponent.getDeviceInfo();
            dagger.internal.Preconditions.checkNotNullFromProvides(deviceInfo);
            return deviceInfo;
        }
    }
}
