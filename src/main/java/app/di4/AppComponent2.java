/*
 * Wires the app's object graph by hand in Dagger style. The constructor turns an AppComponent and
 * five module objects into providers and factories. It ends by putting 22 class-keyed entries into
 * a map that sits behind one memoized ViewModelFactory. Most nested provider classes re-read one
 * value from the component on every get(), usually through Dagger's checkNotNullFromProvides, and
 * DoubleCheck memoizes shared services. The Catalog is not built here: it is fetched on each get()
 * from the separate app.component graph in ComponentHolder.Singleton, so that graph must exist
 * before any screen asks for it.
 */
package app.di4;

import com.braze.Braze;
import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesFactory;
import com.evsanor.pressreader.android.ui.MainViewModel;

import app.analytics.AnalyticsService;
import app.api.ApiClient;
import app.auth.AuthorizationManager;
import app.bindings.BrazeFactory;
import app.bindings.CatalogCacheFactory;
import app.bindings.ViewModelFactoryProvider;
import book.BookOpener;
import app.bookmarks.BookmarksViewModel;
import app.bookmarks.BookmarksViewModelFactory;
import app.catalog.CatalogCache;
import app.catalog.CatalogLoader;
import app.providers.CatalogRepository;
import app.providers.CatalogRepositoryFactory;
import app.comments.CommentsViewModel;
import app.di4.ConfigFactory;
import app.data.DataRepositoryFactory;
import app.data.DataSource;
import app.downloads.DownloadsFactory;
import app.editions.EditionsFactory;
import app.factories.ApiClientFactory;
import app.factories.HubSearchViewModelFactory;
import app.favorites.FavoritesViewModel;
import app.favorites.FavoritesViewModelFactory;
import app.feed.FeedViewModel;
import app.feed.FeedViewModelFactory;
import app.fonts.FontCache;
import app.fonts.FontCacheFactory;
import app.gifts.GiftsRepository;
import app.highlights.HighlightsService;
import app.history.HistoryFactory;
import app.hub.HubDetailsViewModel;
import app.hub.HubDetailsViewModelFactory;
import app.hub.HubHistoryViewModel;
import app.hub.HubListViewModel;
import app.hub.HubSearchViewModel;
import app.hub.HubSettingsViewModel;
import app.hub.HubViewModel;
import app.hub.HubViewModelFactory;
import app.images.ImagesFactory;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import dagger.internal.MapProviderFactory;
import app.languages.LanguagesFactory;
import app.layout.LayoutCache;
import app.layout.LayoutCacheFactory;
import app.library.LibraryFactory;
import app.library.LibraryStore;
import app.library.LibrarySyncFactory;
import app.factories.AppSettings;
import app.mainscreen.MainViewModelFactory;
import app.media.MediaLoader;
import app.mediastore.MediaLoaderFactory;
import app.nav.AppNavigator;
import app.component.NetworkModule;
import app.networking.AnalyticsServiceFactory;
import app.di7.GsonProvider;
import app.notifications.NotificationsService;
import app.notifications.NotificationsServiceFactory;
import app.preferences.PreferencesViewModel;
import app.profiles.ProfilesViewModel;
import app.providers.NavigationControllerFactory;
import app.providers.RepositoryConfigFactory;
import app.providers.ResourcesFactory;
import app.providers.ServiceApiFactory;
import catalog2.Catalog;
import app.bundles.status.BundleRepository;
import app.queries.QueryFactory;
import app.reading.ReadingFactory;
import app.reading.ReadingOptionsFactory;
import app.rendering.PageRenderer;
import app.rendering.PageRendererFactory;
import app.access.StringResolver;
import app.service.ServiceApi;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;
import app.services.LibraryStoreFactory;
import app.services.SubscriptionsServiceFactory;
import app.settings.SettingsViewModel;
import app.settings.SettingsViewModelFactory;
import app.start.StartViewModel;
import app.start.StartViewModelFactory;
import app.stories.StoriesViewModel;
import app.access.DatabaseHelper;
import app.subscriptions.SubscriptionsFactory;
import app.subscriptions.SubscriptionsService;
import app.sync.SyncFactory;
import app.tasks3.TaskScheduler;
import app.topics.TopicsViewModel;
import app.topics.TopicsViewModelFactory;
import analytics3.CompositeAnalyticsTracker;
import app.translation.TranslationService;
import app.library.MyLibraryCatalog;
import app.user.UserSession;
import app.user.UserSessionFactory;

/**
 * Builds the app's object graph from the module objects and from the AppComponent passed in.
 * Each field is assigned once in the constructor, and the providers and factories built later take
 * the earlier ones as arguments.
 */
public final class AppComponent2 implements ComponentHolderFactory {
    /**
     * The nested providers each keep their own reference to this same object. The constructor also
     * casts it to AppComponentImpl, for the settings repository and the screen providers, and
     * purchaseProvider's get() casts it again. Any other AppComponent implementation therefore
     * fails with ClassCastException.
     */
    public final AppComponent component;
    public final ContextProvider contextProvider;
    public final StartViewModelFactory startViewModelFactory;
    public final ServiceManagerProvider serviceManagerProvider;
    public final SettingsViewModelFactory settingsViewModelFactory;
    public final UserManagerProvider userManagerProvider;
    /**
     * Several factory fields have a type unrelated to their name (CustomProfilesFactory,
     * ReadingFactory, LibraryFactory, QueryFactory, ModuleProviderFactory). What each one serves
     * is fixed by the ViewModel class it is stored under in the constructor's map.
     */
    public final CustomProfilesFactory profilesViewModelFactory;
    public final NetworkServiceProvider networkServiceProvider;
    public final AccountServiceProvider accountServiceProvider;
    public final ReadingFactory storiesViewModelFactory;
    public final LibraryFactory preferencesViewModelFactory;
    public final Provider<Gson> gsonProvider;
    public final Provider<ApiClient> apiClientProvider;
    public final Provider<ServiceApi> serviceApiProvider;
    public final Provider<LibraryStore> libraryStoreProvider;
    public final Provider<MyLibraryCatalog> userRepositoryProvider;
    public final LibrarySyncFactory librarySyncFactory;
    public final DataRepositoryFactory dataRepositoryFactory;
    public final ConfigServiceProvider configServiceProvider;
    public final Provider<DataSource> dataSourceProvider;
    /**
     * Declared as Provider<Object>, so get() gives callers no compile-time type and they must cast
     * the result.
     */
    public final Provider<Object> catalogRepositoryProvider;
    public final Provider<CatalogCache> catalogCacheProvider;
    public final Provider<CatalogLoader> catalogLoaderProvider;
    public final Provider<Catalog> publicationsRepositoryProvider;
    public final SubscriptionsFactory subscriptionsFactory;
    public final CustomProfilesFactory customProfilesFactory;
    public final ReadingOptionsFactory readingOptionsFactory;
    public final RouterProvider routerProvider;
    public final Provider<AppNavigator> navigationControllerProvider;
    public final FeedViewModelFactory feedViewModelFactory;
    public final AppComponent2.TrackerProvider trackerProvider;
    public final Provider<AnalyticsService> analyticsServiceProvider;
    public final TaskSchedulerProvider taskSchedulerProvider;
    public final Provider<SubscriptionsService> subscriptionsServiceProvider;
    public final DownloadsFactory downloadsFactory;
    public final BookmarksViewModelFactory bookmarksViewModelFactory;
    public final HistoryFactory historyFactory;
    public final PurchaseManagerProvider purchaseManagerProvider;
    public final Provider<Braze> brazeProvider;
    public final Provider<NotificationsService> notificationsServiceProvider;
    public final LanguagesFactory languagesFactory;
    public final EditionsFactory editionsFactory;
    public final ResourcesFactory resourcesFactory;
    public final ImageCacheProvider imageCacheProvider;
    public final ImagesFactory imagesFactory;
    public final Provider<TranslationService> translationServiceProvider;
    public final Provider<HighlightsService> highlightsServiceProvider;
    public final Provider<GiftsRepository> giftsRepositoryProvider;
    public final HubViewModelFactory hubViewModelFactory;
    public final ConfigFactory configFactory;
    public final HubListSourceFactory hubListSourceFactory;
    public final ModuleProviderFactory hubListViewModelFactory;
    /**
     * A second SubscriptionsFactory, built from the config module and the gifts repository instead
     * of the Catalog. The comments, hub details and hub search factories take this one.
     */
    public final SubscriptionsFactory hubSubscriptionsFactory;
    public final QueryFactory commentsViewModelFactory;
    public final HubDetailsViewModelFactory hubDetailsViewModelFactory;
    public final AuthManagerProvider authManagerProvider;
    public final HubSettingsViewModelFactory hubSettingsViewModelFactory;
    public final HubSearchViewModelFactory hubSearchViewModelFactory;
    public final StorageManagerProvider storageManagerProvider;
    public final Provider<MediaLoader> mediaLoaderProvider;
    public final Provider<FontCache> fontCacheProvider;
    public final Provider<LayoutCache> layoutCacheProvider;
    public final Provider<PageRenderer> pageRendererProvider;
    public final DeviceInfoProvider deviceInfoProvider;
    public final ResourceManagerProvider resourceManagerProvider;
    public final MainViewModelFactory mainViewModelFactory;
    /**
     * Holds the 22 class-to-provider entries put in at the end of the constructor, and is the only
     * input of viewModelFactoryProvider.
     */
    public final MapProviderFactory viewModelProviders;
    public final Provider<ViewModelFactory> viewModelFactoryProvider;
    public final Provider<UserSession> userSessionProvider;
    /** The co-branding configuration repository (BooksCatalogFragment's ContentRepository). */
    public final Provider<app.norrevex.ContentRepository> purchaseProvider;

    /**
     * The fields are final and are read by simple name, so the compiler rejects any line moved
     * above the line that assigns one of its inputs. Keep new entries below everything they take.
     */
    public AppComponent2(NetworkModule networkModule, EnabledFlag repositoryModule, CategoryPublicationsFlow resourcesModule, ConfigModule configModule, ServicesModule servicesModule, AppComponent component) {
        this.component = component;
        // A lambda, not a stored provider: each get() repeats the cast and the call to
        // getDalraVanRepositoryProvider().get(), so nothing is cached at this level.
        purchaseProvider = () -> ((AppComponentImpl) component).getDalraVanRepositoryProvider().get();
        contextProvider = new ContextProvider(component);
        startViewModelFactory = new StartViewModelFactory(contextProvider);
        LocalStoreProvider localStoreProvider = new LocalStoreProvider(component);
        serviceManagerProvider = new ServiceManagerProvider(component);
        // The settings repository provider is taken straight from AppComponentImpl, not from a
        // nested provider class, so this line also needs that concrete component type.
        settingsViewModelFactory = new SettingsViewModelFactory(((AppComponentImpl) component).getSettingsRepositoryProvider(), serviceManagerProvider);
        userManagerProvider = new UserManagerProvider(component);
        // This and customProfilesFactory below are two CustomProfilesFactory instances with
        // different inputs. Only this one goes into the map, under ProfilesViewModel; the other is
        // passed to feedViewModelFactory.
        profilesViewModelFactory = new CustomProfilesFactory(userManagerProvider, 1);
        networkServiceProvider = new NetworkServiceProvider(component);
        accountServiceProvider = new AccountServiceProvider(component);
        storiesViewModelFactory = new ReadingFactory(networkServiceProvider, accountServiceProvider, 1);
        preferencesViewModelFactory = new LibraryFactory(1, serviceManagerProvider);
        // Providers that other providers share are wrapped with DoubleCheck.provider. The
        // component-backed providers in this class are not wrapped, and they call the component on
        // every get().
        gsonProvider = DoubleCheck.provider(new GsonProvider(networkModule));
        // The API client takes the memoized gsonProvider. serviceApiProvider,
        // analyticsServiceProvider and highlightsServiceProvider all take this memoized client.
        // DoubleCheck returns the first created object on every later get(), so all three share
        // one client and one Gson.
        apiClientProvider = DoubleCheck.provider(new ApiClientFactory(networkModule, contextProvider, networkServiceProvider, gsonProvider));
        serviceApiProvider = DoubleCheck.provider(new ServiceApiFactory(networkModule, apiClientProvider, 1));
        // LibraryStoreFactory.create and QueryFactory.create are static creators. The user
        // repository built from the memoized store also feeds librarySyncFactory and
        // mainViewModelFactory.
        libraryStoreProvider = DoubleCheck.provider(LibraryStoreFactory.create(accountServiceProvider));
        userRepositoryProvider = DoubleCheck.provider(QueryFactory.create(libraryStoreProvider, serviceManagerProvider));
        // A local alias of the same ServiceManagerProvider object, so the library-sync and
        // data-repository factories receive that identical instance.
        ServiceManagerProvider serviceManager = serviceManagerProvider;
        // librarySyncFactory is shared by the data repository and by both SyncFactory instances
        // below (analytics and highlights), so it must exist before all three.
        librarySyncFactory = new LibrarySyncFactory(serviceManager, userRepositoryProvider, 0);
        dataRepositoryFactory = new DataRepositoryFactory(serviceManager, serviceApiProvider, librarySyncFactory);
        configServiceProvider = new ConfigServiceProvider(component);
        // userPreferencesProvider and repositoryConfigFactory are locals used only to build
        // dataSourceProvider.
        UserPreferencesProvider userPreferencesProvider = new UserPreferencesProvider(component);
        RepositoryConfigFactory repositoryConfigFactory = new RepositoryConfigFactory(repositoryModule, userPreferencesProvider, 2);
        dataSourceProvider = DoubleCheck.provider(new ModuleProviderFactory(repositoryModule, accountServiceProvider, configServiceProvider, repositoryConfigFactory));
        catalogRepositoryProvider = DoubleCheck.provider(new CatalogRepositoryFactory(repositoryModule, serviceManagerProvider, networkServiceProvider));
        catalogCacheProvider = DoubleCheck.provider(new CatalogCacheFactory(repositoryModule, serviceManagerProvider, 3));
        // The catalog loader gets the same memoized gsonProvider as the API client, so both
        // resolve to one Gson instance.
        catalogLoaderProvider = DoubleCheck.provider(new CatalogLoaderFactory(repositoryModule, serviceManagerProvider, gsonProvider));
        // Takes six inputs, so all of the catalog providers and the data repository above must be
        // assigned first. Most feature factories below take this provider.
        // This version's publications repository: the one app.component.AppComponent builds (MyLibraryFactory over its
        // books repository, local cache and content/purchase/library services), read when get() runs, since
        // AppInitializer builds that graph after this one.
        publicationsRepositoryProvider = () -> (Catalog) ((app.component.AppComponent) app.component.ComponentHolder.Singleton.instance).purchaseProvider.get();
        // Feeds feedViewModelFactory and bookmarksViewModelFactory, and is separate from
        // hubSubscriptionsFactory.
        subscriptionsFactory = new SubscriptionsFactory(publicationsRepositoryProvider, serviceManagerProvider, 1);
        customProfilesFactory = new CustomProfilesFactory(publicationsRepositoryProvider, 2);
        readingOptionsFactory = new ReadingOptionsFactory(publicationsRepositoryProvider, 3);
        routerProvider = new RouterProvider(component);
        // Memoized, so after the first get() the feed factory always receives the same controller.
        // routerProvider itself caches nothing and calls getNavigator() each time.
        navigationControllerProvider = DoubleCheck.provider(new NavigationControllerFactory(publicationsRepositoryProvider, routerProvider));
        feedViewModelFactory = new FeedViewModelFactory(subscriptionsFactory, publicationsRepositoryProvider, customProfilesFactory, readingOptionsFactory, navigationControllerProvider, routerProvider);
        trackerProvider = new AppComponent2.TrackerProvider(component);
        analyticsServiceProvider = DoubleCheck.provider(new AnalyticsServiceFactory(networkModule, apiClientProvider, 0));
        // This SyncFactory pairs the analytics service with librarySyncFactory, and its only
        // consumer is subscriptionsServiceProvider.
        SyncFactory analyticsSyncFactory = new SyncFactory(analyticsServiceProvider, librarySyncFactory, 0);
        // Not memoized, and its get() constructs a new TaskScheduler on each call. The
        // subscriptions service, downloads, translation, gifts and main view model factories share
        // nothing through this provider.
        taskSchedulerProvider = new TaskSchedulerProvider(component);
        subscriptionsServiceProvider = DoubleCheck.provider(new SubscriptionsServiceFactory(servicesModule, analyticsSyncFactory, taskSchedulerProvider));
        // downloadsFactory is reused by the bookmarks, hub, hub search and main view model
        // factories, so it must be built before all four.
        downloadsFactory = new DownloadsFactory(subscriptionsServiceProvider, taskSchedulerProvider);
        bookmarksViewModelFactory = new BookmarksViewModelFactory(publicationsRepositoryProvider, subscriptionsFactory, trackerProvider, downloadsFactory, 0);
        historyFactory = new HistoryFactory(2, accountServiceProvider);
        purchaseManagerProvider = new PurchaseManagerProvider(component);
        // The Braze object is memoized and the notifications service builds on it, so the hub
        // factory's notifications provider always resolves to that one instance.
        brazeProvider = DoubleCheck.provider(new BrazeFactory(servicesModule, contextProvider, 3));
        notificationsServiceProvider = DoubleCheck.provider(new NotificationsServiceFactory(brazeProvider));
        // A local alias of accountServiceProvider; languagesFactory and editionsFactory receive
        // that same object.
        AccountServiceProvider accountService = accountServiceProvider;
        languagesFactory = new LanguagesFactory(accountService, routerProvider, userManagerProvider, serviceManagerProvider);
        // editionsFactory is passed to both hubViewModelFactory and hubSettingsViewModelFactory.
        editionsFactory = new EditionsFactory(configServiceProvider, purchaseManagerProvider, accountService);
        // resourcesFactory is shared by imagesFactory and mainViewModelFactory.
        resourcesFactory = new ResourcesFactory(resourcesModule, contextProvider, 2);
        imageCacheProvider = new ImageCacheProvider(component);
        imagesFactory = new ImagesFactory(resourcesFactory, imageCacheProvider, 1);
        translationServiceProvider = DoubleCheck.provider(new TranslationServiceFactory(servicesModule, taskSchedulerProvider, 0));
        highlightsServiceProvider = DoubleCheck.provider(new HighlightsServiceFactory(servicesModule, apiClientProvider, 1));
        // A second SyncFactory, this time over the highlights service. Its only consumer is
        // giftsRepositoryProvider.
        SyncFactory highlightsSyncFactory = new SyncFactory(highlightsServiceProvider, librarySyncFactory, 1);
        // The memoized gifts repository feeds the hub, hub list source, hub subscriptions and hub
        // search factories, so those screens share one instance.
        giftsRepositoryProvider = DoubleCheck.provider(new GiftsRepositoryFactory(servicesModule, highlightsSyncFactory, accountServiceProvider, taskSchedulerProvider));
        // Has twelve inputs, so every provider from the account service through the gifts
        // repository must be assigned above this line.
        hubViewModelFactory = new HubViewModelFactory(accountServiceProvider, publicationsRepositoryProvider, userManagerProvider, purchaseManagerProvider, notificationsServiceProvider, languagesFactory, editionsFactory, imagesFactory, translationServiceProvider, downloadsFactory, configServiceProvider, giftsRepositoryProvider);
        // Both configFactory and configModule go to hubListSourceFactory; configModule alone also
        // goes to hubSubscriptionsFactory.
        configFactory = new ConfigFactory(1, configModule);
        hubListSourceFactory = new HubListSourceFactory(configModule, configFactory, giftsRepositoryProvider);
        hubListViewModelFactory = new ModuleProviderFactory(hubListSourceFactory, publicationsRepositoryProvider, accountServiceProvider, userManagerProvider);
        hubSubscriptionsFactory = new SubscriptionsFactory(configModule, giftsRepositoryProvider);
        commentsViewModelFactory = new QueryFactory(hubSubscriptionsFactory, accountServiceProvider, 2);
        hubDetailsViewModelFactory = new HubDetailsViewModelFactory(userManagerProvider, hubSubscriptionsFactory, 0);
        // authManagerProvider, userManagerProvider and accountServiceProvider are three separate
        // objects that all return component.getAuthManager(), and hubSettingsViewModelFactory
        // receives all three.
        authManagerProvider = new AuthManagerProvider(component);
        hubSettingsViewModelFactory = new HubSettingsViewModelFactory(authManagerProvider, userManagerProvider, accountServiceProvider, editionsFactory, serviceManagerProvider);
        hubSearchViewModelFactory = new HubSearchViewModelFactory(publicationsRepositoryProvider, userManagerProvider, downloadsFactory, hubSubscriptionsFactory, giftsRepositoryProvider, accountServiceProvider, 1);
        storageManagerProvider = new StorageManagerProvider(component);
        // The media loader depends on storageManagerProvider, which reads
        // component.getAccessProvider().
        mediaLoaderProvider = DoubleCheck.provider(new MediaLoaderFactory(storageManagerProvider, 3));
        // FontCacheFactory and LayoutCacheFactory are shared singleton factories. Wrapping them in
        // DoubleCheck makes this graph create at most one FontCache and one LayoutCache, both
        // reused by the page renderer.
        fontCacheProvider = DoubleCheck.provider(FontCacheFactory.InstanceHolder.INSTANCE);
        layoutCacheProvider = DoubleCheck.provider(LayoutCacheFactory.InstanceHolder.INSTANCE);
        // The page renderer gets the memoized media loader, font cache and layout cache, but
        // imageCacheProvider is unmemoized and reads AppContainer on each get().
        pageRendererProvider = DoubleCheck.provider(new PageRendererFactory(mediaLoaderProvider, fontCacheProvider, imageCacheProvider, layoutCacheProvider, accountServiceProvider));
        // deviceInfoProvider and networkServiceProvider both read component.getDeviceInfo(). Only
        // networkServiceProvider passes the value through checkNotNullFromProvides, and
        // mainViewModelFactory gets the unchecked one.
        deviceInfoProvider = new DeviceInfoProvider(component);
        resourceManagerProvider = new ResourceManagerProvider(component);
        // Takes eleven providers plus a trailing int. It needs the page renderer, the resource
        // manager and downloadsFactory, so it comes after all of them.
        mainViewModelFactory = new MainViewModelFactory(userRepositoryProvider, serviceManagerProvider, pageRendererProvider, resourcesFactory, deviceInfoProvider, resourceManagerProvider, taskSchedulerProvider, trackerProvider, accountServiceProvider, configServiceProvider, downloadsFactory, 1);
        // ViewModel factories keyed by the ViewModel class they create
        MapProviderFactory.Builder builder = MapProviderFactory.builder(22);
        builder.put(StartViewModel.class, startViewModelFactory);
        builder.put(SettingsViewModel.class, settingsViewModelFactory);
        builder.put(ProfilesViewModel.class, profilesViewModelFactory);
        // Topics and favorites use shared singleton factories, so they take no input from this
        // graph.
        builder.put(TopicsViewModel.class, TopicsViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(StoriesViewModel.class, storiesViewModelFactory);
        builder.put(FavoritesViewModel.class, FavoritesViewModelFactory.InstanceHolder.INSTANCE);
        builder.put(PreferencesViewModel.class, preferencesViewModelFactory);
        builder.put(FeedViewModel.class, feedViewModelFactory);
        builder.put(BookmarksViewModel.class, bookmarksViewModelFactory);
        // The key alone decides which factory serves a request. HubHistoryViewModel is served by
        // historyFactory and CommentsViewModel by a QueryFactory, so swapping a factory means
        // changing the value paired with its class here.
        builder.put(HubHistoryViewModel.class, historyFactory);
        builder.put(HubViewModel.class, hubViewModelFactory);
        builder.put(HubListViewModel.class, hubListViewModelFactory);
        builder.put(CommentsViewModel.class, commentsViewModelFactory);
        builder.put(HubDetailsViewModel.class, hubDetailsViewModelFactory);
        builder.put(HubSettingsViewModel.class, hubSettingsViewModelFactory);
        builder.put(HubSearchViewModel.class, hubSearchViewModelFactory);
        builder.put(MainViewModel.class, mainViewModelFactory);
        // The catalog, search and book screens' models, built by this version's screen graph.
        ScreenCoreComponent screens = ((AppComponentImpl) component).getCoreComponent();
        builder.put(app.publications.hub.SearchViewModel.class, screens.getSearchViewModelProvider());
        builder.put(app.books3.BookDetailsViewModel.class, screens.getBookDetailsViewModelProvider());
        builder.put(app.publications.hub.ServiceStateViewModel.class, screens.getServiceStateViewModelProvider());
        builder.put(app.content.events.PublicationsSearchViewModel.class, screens.getPublicationsSearchViewModelProvider());
        builder.put(app.bookreader.BookReaderViewModel.class, screens.getBookReaderViewModelProvider());
        // After build() the key set is fixed, so a ViewModel class not put above has no entry in
        // this map.
        viewModelProviders = builder.build();
        // Memoized, so getDispatchProvider() callers and inject(SearchFragment) see one
        // ViewModelFactory built over this map.
        viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryProvider.create(viewModelProviders));
        // Takes no input from this graph, so its position in the constructor does not matter for
        // ordering.
        userSessionProvider = DoubleCheck.provider(UserSessionFactory.InstanceHolder.INSTANCE);
    }

    /** The screen-model factory, under the name the search screens read. */
    public final Provider<ViewModelFactory> getDispatchProvider() {
        // Returns the field itself, so callers share the memoized factory that
        // inject(SearchFragment) also uses.
        return viewModelFactoryProvider;
    }

    /** The book catalog, under the name the catalog screens read. */
    public final Provider<Catalog> getUserProvider() {
        // Returns the unmemoized lambda, so each get() on it repeats the ComponentHolder.Singleton
        // lookup.
        return publicationsRepositoryProvider;
    }

    /** The app component this graph was built from. */
    public final AppComponent getCoreComponent() {
        return component;
    }

    /** Fills the search screen's screen-model factory and book opener. */
    public final void inject(app.publications2.SearchFragment fragment) {
        // The factory is set before getMainMenuCoordinator() runs. That call resolves the Catalog
        // through ComponentHolder.Singleton, so if it throws, the fragment already holds its
        // factory but no opener.
        fragment.setViewModelProvider(viewModelFactoryProvider.get());
        fragment.setAppConfig(getMainMenuCoordinator());
    }

    /**
     * Returns a new BookOpener on every call. The publications repository comes from its
     * shared provider, while the app core is read from the component directly rather than through
     * serviceManagerProvider.
     */
    public final BookOpener getMainMenuCoordinator() {
        // Resolves the Catalog at this call, so each BookOpener keeps whatever the other graph's
        // purchaseProvider returned just now.
        Catalog localApi2Methods = this.publicationsRepositoryProvider.get();
        ServiceManager appCore = this.component.getAppCore();
        // A null app core throws NullPointerException here, before any BookOpener is made.
        // getAppCore() is the same source ServiceManagerProvider reads.
        dagger.internal.Preconditions.checkNotNullFromProvides(appCore);
        return new BookOpener(localApi2Methods, appCore);
    }

    /**
     * Returns the component's context as is, without the checkNotNullFromProvides step that most providers in this
     * class apply.
     */
    public static final class ContextProvider implements Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        /**
         * The raw Provider makes get() return Object, so the four factories built from this
         * provider (start view model, API client, Braze, resources) get the context with no type
         * check here.
         */
        @Override
        public final Object get() {
            return component.getContext();
        }
    }

    /**
     * Reads getAppSettings(), the same source UserPreferencesProvider uses.
     */
    public static final class LocalStoreProvider implements Provider {
        public final AppComponent component;

        public LocalStoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppSettings localStore = component.getAppSettings();
            // checkNotNullFromProvides throws NullPointerException when the component returns
            // null, so a missing value fails at get() time rather than later inside a consumer.
            // The other checked providers below behave the same way.
            dagger.internal.Preconditions.checkNotNullFromProvides(localStore);
            return localStore;
        }
    }

    /**
     * Supplies the component's ServiceManager from getAppCore() to twelve factories built in the
     * constructor, and fetches it again on every get().
     */
    public static final class ServiceManagerProvider implements Provider {
        public final AppComponent component;

        public ServiceManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            ServiceManager serviceManager = component.getAppCore();
            dagger.internal.Preconditions.checkNotNullFromProvides(serviceManager);
            return serviceManager;
        }
    }

    /**
     * Same getAuthManager() source as AccountServiceProvider and AuthManagerProvider; the three
     * differ only in which factories hold them.
     */
    public static final class UserManagerProvider implements Provider {
        public final AppComponent component;

        public UserManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AuthorizationManager userManager = component.getAuthManager();
            dagger.internal.Preconditions.checkNotNullFromProvides(userManager);
            return userManager;
        }
    }

    /**
     * Returns the component's DeviceInfo after the null check. The API client, the ReadingFactory
     * and the catalog repository take it.
     */
    public static final class NetworkServiceProvider implements Provider {
        public final AppComponent component;

        public NetworkServiceProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            DeviceInfo networkService = component.getDeviceInfo();
            dagger.internal.Preconditions.checkNotNullFromProvides(networkService);
            return networkService;
        }
    }

    public static final class AccountServiceProvider implements Provider {
        public final AppComponent component;

        public AccountServiceProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AuthorizationManager accountService = component.getAuthManager();
            dagger.internal.Preconditions.checkNotNullFromProvides(accountService);
            return accountService;
        }
    }

    /**
     * Returns the AppConfiguration from component.getAccountSession(). The data source, editions,
     * hub and main view model factories take it.
     */
    public static final class ConfigServiceProvider implements Provider {
        public final AppComponent component;

        public ConfigServiceProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppConfiguration configService = component.getAccountSession();
            dagger.internal.Preconditions.checkNotNullFromProvides(configService);
            return configService;
        }
    }

    public static final class UserPreferencesProvider implements Provider {
        public final AppComponent component;

        public UserPreferencesProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppSettings userPreferences = component.getAppSettings();
            dagger.internal.Preconditions.checkNotNullFromProvides(userPreferences);
            return userPreferences;
        }
    }

    /**
     * Reads getNavigator() on each get(); only navigationControllerProvider, which memoizes its
     * own result, keeps a value built from it.
     */
    public static final class RouterProvider implements Provider {
        public final AppComponent component;

        public RouterProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AppNavigator router = component.getNavigator();
            dagger.internal.Preconditions.checkNotNullFromProvides(router);
            return router;
        }
    }

    /**
     * Fetches the composite tracker on each get(); the bookmarks and main view model factories
     * take it.
     */
    public static final class TrackerProvider implements Provider {
        public final AppComponent component;

        public TrackerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            CompositeAnalyticsTracker tracker = component.getAnalyticsTracker();
            dagger.internal.Preconditions.checkNotNullFromProvides(tracker);
            return tracker;
        }
    }

    public static final class TaskSchedulerProvider implements Provider {
        public final AppComponent component;

        public TaskSchedulerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // The stored component is not read. Each get() makes a distinct TaskScheduler.
            TaskScheduler taskScheduler = new TaskScheduler();
            dagger.internal.Preconditions.checkNotNullFromProvides(taskScheduler);
            return taskScheduler;
        }
    }

    public static final class PurchaseManagerProvider implements Provider {
        public final AppComponent component;

        public PurchaseManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Returns the component's BundleRepository; the editions and hub factories take it.
            BundleRepository purchaseManager = component.getBundleRepository();
            dagger.internal.Preconditions.checkNotNullFromProvides(purchaseManager);
            return purchaseManager;
        }
    }

    /**
     * Returns getImageCache as is, with no checkNotNullFromProvides step. The page renderer and imagesFactory both
     * use this provider.
     */
    public static final class ImageCacheProvider implements Provider {
        public final AppComponent component;

        public ImageCacheProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // The stored component is not read: each get() asks AppContainer.instance() for its
            // image loader, so that global must be ready by the time get() runs.
            return AppContainer.instance().imageLoader();
        }
    }

    public static final class AuthManagerProvider implements Provider {
        public final AppComponent component;

        public AuthManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            AuthorizationManager authManager = component.getAuthManager();
            dagger.internal.Preconditions.checkNotNullFromProvides(authManager);
            return authManager;
        }
    }

    public static final class StorageManagerProvider implements Provider {
        public final AppComponent component;

        public StorageManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Returns the component's DatabaseHelper, whose only consumer here is the media
            // loader.
            DatabaseHelper storageManager = component.getAccessProvider();
            dagger.internal.Preconditions.checkNotNullFromProvides(storageManager);
            return storageManager;
        }
    }

    /**
     * Like ContextProvider and ImageCacheProvider, it hands back the component's value without
     * passing it through checkNotNullFromProvides.
     */
    public static final class DeviceInfoProvider implements Provider {
        public final AppComponent component;

        public DeviceInfoProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // A null from getDeviceInfo() passes through unchanged to mainViewModelFactory.
            return component.getDeviceInfo();
        }
    }

    public static final class ResourceManagerProvider implements Provider {
        public final AppComponent component;

        public ResourceManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public final Object get() {
            // Returns the component's StringResolver; only mainViewModelFactory takes it.
            StringResolver resourceManager = component.getStringResolver();
            dagger.internal.Preconditions.checkNotNullFromProvides(resourceManager);
            return resourceManager;
        }
    }
}
