/*
 * Builds the process-wide container that sets up logging, crash and RxJava error handling, storage
 * and connectivity receivers, the server URL table, a TLS provider check and two event-bus
 * subscriptions as soon as it is constructed. Its lateinit and Lazy fields are assigned from
 * outside after construction. The accessors read those fields, mostly by calling get() on a dagger
 * Lazy, so one instance per holder is shared under many names. The companion keeps the single
 * container: getInstance(context) creates it and every other lookup only reads it, so creation
 * must come first and fields must be assigned before any accessor runs.
 */
package app.di4

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.access.AccessRules
import app.access.AlertUtils
import app.access.ServiceStorage
import app.access.DatabaseHelper
import app.access.NetworkChangeReceiver
import app.access.NetworkUtils
import app.access.OrderHelper
import app.search.ui.SearchRepository
import app.access.ServiceReachabilityManager
import app.access.StorageStateReceiver
import app.access.StorageUtils
import app.actions2.IdleTimeoutActivity as BaseActivity
import app.actions2.ServiceEventConsumer
import ads2.AdsRepository
import analytics3.CompositeAnalyticsTracker
import app.analytics.EventAnalyticsTracker
import app.analytics.ScreenAnalyticsTracker
import app.article.AutoTranslateController
import app.auth.AuthorizationManager
import app.auth.ErrorLogConsumer
import app.book.ActivityFlowController
import app.book.repository.ExternalSystemsRepository
import bus.EventBus as AppEventBus
import app.catalog.CatalogRepository
import app.articlecomments.CollectionsRepository
import app.articlecomments.UserDataSetController
import app.content.ContentQueue
import app.book.repository.ExternalSystemsRepository as ContentService
import app.content.ContentTracker
import app.database.NewspaperDao
import app.database.NewspaperGroupTable
import app.database.NewspapersToCategoriesTable
import app.database.NewspapersToCountriesTable
import display.DisplayUtils
import app.download.DownloadController
import app.subscription.SubscriptionManager
import app.factories.AppConfiguration
import app.factories.AppSettings
import events.EventRegistry
import purchase3.PurchaseReporter
import app.factories.AppSettings as PushRegistration
import app.factories.RemoteConfigManager2
import app.factories.RunningServiceManager
import collections.CollectionUtils2
import app.dralalia.MirovikManager
import app.inappmessage.InAppMessageHelper
import app.info.ProcessStatusSource
import dagger.Lazy as LazyRef
import app.issues3.UserProfileRepository
import app.library.MyLibraryCatalog
import settings.ReaderSettings as PageReaderSettings
import logging.Logger
import app.logging.FileLogTree
import app.logging.LoggingConfig
import app.nav.NavigationBarManager
import app.nav.AppNavigator
import app.navigation.NavigationHistory
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import evlenix.StatisticsUploader
import app.remote.CommonUtils
import app.remote.ErrorConsumer
import app.remote.HttpRequestHelper
import app.resources.ResourceUrlDownloader
import io.reactivex.plugins.RxJavaPlugins
import app.schedulers.AppSchedulers
import com.google.android.gms.security.ProviderInstaller
import app.book.repository.ServiceStateTracker
import app.di.ArticleSharer
import app.tasks.BackgroundSubscriptions
import app.tasks3.TaskScheduler
import app.reader.trial.CompositePromoProvider
import app.reader.trial.PromoProvider
import app.reader2.PageRenderFactory
import app.issues3.SubscriptionRepository
import app.database.IssueArticlesDao
import app.factories.DeviceInfo
import app.book.repository.PageViewAnalyticsRepositoryImpl
import article.vote.PageSizer
import ads.ViewFactory
import io.reactivex.subjects.BehaviorSubject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileAnalytics
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.hc.R
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Answers two CoreComponent interfaces with the same fields: the overrides below delegate to the
 * Lazy holders or to the app component in EventRegistry.component, so interface callers and direct
 * callers reach the same objects.
 */
class AppContainer(context: Context) : CoreComponent, app.core.CoreComponent {
    /**
     * dagger.Lazy builds its value on the first get() and returns that same instance on every
     * later get(), so each holder here yields one component however many accessor names read it;
     * nothing is built until a first get().
     */
    lateinit var serviceManagerLazy: LazyRef<ServiceManager>
    lateinit var serviceReachabilityManagerLazy: LazyRef<ServiceReachabilityManager>
    lateinit var authorizationManagerLazy: LazyRef<AuthorizationManager>
    /**
     * Fields without a Lazy hold an already-built object; reading any lateinit field here before
     * it is assigned throws UninitializedPropertyAccessException, and this class assigns none of
     * them itself apart from the setters of context, configStore, environmentProvider and
     * downloadManager.
     */
    lateinit var collectionsRepository: CollectionsRepository
    lateinit var autoTranslateControllerLazy: LazyRef<AutoTranslateController>
    lateinit var mirovikManagerLazy: LazyRef<MirovikManager>
    lateinit var downloadController: DownloadController
    lateinit var contentTracker: ContentTracker
    lateinit var contentQueue: ContentQueue
    lateinit var statisticsUploader: StatisticsUploader
    lateinit var contentServiceLazy: LazyRef<ContentService>
    lateinit var remoteConfigManagerLazy: LazyRef<RemoteConfigManager2>
    lateinit var runningServiceManagerLazy: LazyRef<RunningServiceManager>
    lateinit var deepLinkResolverLazy: LazyRef<DeepLinkResolver>
    lateinit var inAppMessageHelper: InAppMessageHelper
    lateinit var navigationBarManagerLazy: LazyRef<out NavigationBarManager>
    lateinit var loggingConfig: LoggingConfig
    /**
     * Declared as the composite, so the tracker lookups below search its trackers list;
     * lifecycleTracker, analytics, eventTracker and analyticsManager() all return this same field.
     */
    override lateinit var analyticsTracker: CompositeAnalyticsTracker
    /**
     * The constructor's context parameter is not stored here; this must be assigned, directly or
     * through the context setter, before context(), application(), stringResolver(),
     * billingManager or the other appContext readers are used.
     */
    lateinit var appContext: Context
    lateinit var pushRegistrationLazy: LazyRef<PushRegistration>
    lateinit var accessRules: AccessRules
    lateinit var myLibraryCatalogLazy: LazyRef<MyLibraryCatalog>
    lateinit var resourceUrlDownloaderLazy: LazyRef<ResourceUrlDownloader>
    lateinit var adsRepository: AdsRepository
    lateinit var searchRepositoryLazy: LazyRef<SearchRepository>
    lateinit var appConfigurationLazy: LazyRef<AppConfiguration>
    lateinit var newspaperDaoLazy: LazyRef<NewspaperDao>
    lateinit var newspaperGroupTableLazy: LazyRef<NewspaperGroupTable>
    lateinit var appNavigatorLazy: LazyRef<AppNavigator>
    lateinit var navigationHistoryLazy: LazyRef<NavigationHistory>
    lateinit var newspapersToCountriesTableLazy: LazyRef<NewspapersToCountriesTable>
    lateinit var newspapersToCategoriesTableLazy: LazyRef<NewspapersToCategoriesTable>
    lateinit var userProfileRepositoryLazy: LazyRef<UserProfileRepository>
    lateinit var taskSchedulerLazy: LazyRef<TaskScheduler>
    lateinit var promoProvider: PromoProvider
    lateinit var articleSharer: ArticleSharer
    lateinit var customProfileAnalyticsLazy: LazyRef<CustomProfileAnalytics>
    lateinit var processStatusSourceLazy: LazyRef<ProcessStatusSource>
    lateinit var catalogRepositoryLazy: LazyRef<CatalogRepository>
    override lateinit var externalSystemsRepository: ExternalSystemsRepository
    lateinit var appSettingsLazy: LazyRef<AppSettings>
    /**
     * Created with the container rather than lateinit, so it is usable at once; the listeners
     * property returns this same list object, so additions through either name are visible through
     * both.
     */
    val activeListeners: ArrayList<Any> = ArrayList()

    /** The app's database (the service storage is built on it). */
    lateinit var providerFactory: ServiceStorage
    lateinit var viewFactoryLazy: LazyRef<ViewFactory>
    lateinit var alertUtilsLazy: LazyRef<AlertUtils>
    lateinit var issueArticlesDaoLazy: LazyRef<IssueArticlesDao>
    override lateinit var deviceInfo: DeviceInfo
    lateinit var pageSizerLazy: LazyRef<PageSizer>
    lateinit var mPageViewAnalyticsRepository: PageViewAnalyticsRepositoryImpl
    lateinit var subscriptionRepositoryLazy: LazyRef<SubscriptionRepository>
    lateinit var serviceStateTrackerLazy: LazyRef<ServiceStateTracker>
    lateinit var userDataSetController: LazyRef<UserDataSetController>
    lateinit var preferenceStore: PageRenderFactory
    /** The order screen's issue access requests and co-branding use case; the DI wiring sets them. */
    lateinit var issuesRepository: app.issues3.IssuesRepository
    lateinit var dalraVanUseCase: app.garmelor.DalraVanUseCase
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads still build a single
     * BillingManager; appContext must be assigned before that first read.
     */
    val billingManager: io.BillingManager by lazy { io.BillingManager(appContext) }

    /**
     * getInstance(context) builds at most one container, so this normally runs once per process;
     * constructing AppContainer directly would run every step again, including planting another
     * log tree and registering the receivers again.
     */
    init {
        val logTree = FileLogTree(context)
        Logger.root.plant(logTree)
        // The previous default handler is captured before the new one is installed so that
        // CrashReportingHandler receives it; reading it after setDefaultUncaughtExceptionHandler
        // would return the new handler instead.
        val oldExOnce = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReportingHandler(oldExOnce))
        // RxJava sends errors that cannot reach a subscriber to this handler instead of throwing
        // them on the current thread; the lambda builds a new ErrorConsumer for each such error.
        RxJavaPlugins.setErrorHandler { ErrorConsumer(1).accept(it) }
        val packageName = context.packageName
        val parts = packageName.split(".")
        val smartEdition = context.resources.getBoolean(R.bool.smart_edition)
        // Smart editions take the app name from the package name
        val cacheFolderName: String
        // Example: a smart edition with package a.b.brand splits into [a, b, brand], so parts[2]
        // gives brand; a smart-edition package of two or fewer segments goes to pickSegment; any
        // non-smart build uses PressReader. AppConfiguration.appName is set from this before the
        // SharedPreferences lookup and the cacheFolderName assignment below, which both read it.
        cacheFolderName = when {
            smartEdition && parts.size > 2 -> parts[2]
            smartEdition -> CollectionUtils2.pickSegment(parts) as String
            else -> "PressReader"
        }
        AppConfiguration.appName = cacheFolderName
        CommonUtils.initMainHandler()
        // StorageUtils keeps the context and the receiver statically; the receiver is stored
        // before it is registered, so the registered instance is the one StorageUtils holds.
        StorageUtils.appContext = context
        StorageUtils.storageListeners = StorageStateReceiver()
        val mediaFilter = IntentFilter()
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        // Media mount broadcasts carry a file: data URI, and an IntentFilter with actions but no
        // data scheme does not match intents that carry data, so without this line the receiver
        // would get neither action.
        mediaFilter.addDataScheme("file")
        // A failed registration is logged under the DataStorage tag and setup goes on;
        // refreshStorageState still runs next, so the storage state is read once even when no
        // receiver is registered.
        try {
            context.registerReceiver(StorageUtils.storageListeners, mediaFilter)
        } catch (e: Exception) {
            val log = Logger.root
            log.tag("DataStorage")
            log.logException(e)
        }
        StorageUtils.refreshStorageState()
        StorageUtils.cacheFolderName = AppConfiguration.appName
        DisplayUtils.init(context)
        // Replaced on every construction; a BehaviorSubject created without a value emits nothing
        // until the first connection state is pushed, then hands the latest state to each new
        // subscriber at once.
        NetworkUtils.connectionState = BehaviorSubject.create()
        NetworkUtils.forceOffline = context.resources.getBoolean(R.bool.offline_mode)
        NetworkUtils.context = context
        val connectivityFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered from code because, for apps targeting Android 7.0 and later,
        // CONNECTIVITY_ACTION reaches only receivers registered at runtime, not ones declared in
        // the manifest.
        context.registerReceiver(NetworkChangeReceiver(), connectivityFilter)
        val serverFactory = HttpRequestHelper.serverResolver
        HttpRequestHelper.isInstantApp = context.packageManager.isInstantApp
        // serverUrls is a shared map keyed by server name: the production entry comes from a
        // string resource, the test keys map to relative service paths, and currentServerKey names
        // the selected entry.
        val serverEntries = HttpRequestHelper.serverUrls
        serverEntries["Productive"] = context.getString(R.string.server_path)
        serverEntries["test/dq"] = "test/dq/services"
        serverEntries["test/andriip"] = "test/andriip-dq/services"
        serverEntries["test/qa"] = "test/qa/services"
        // Productive is the default; only when the debug_mode preference is true does the stored
        // debug_mode.server_mode value replace it, and getString returns Productive when that key
        // was never written.
        HttpRequestHelper.currentServerKey = "Productive"
        val prefs = context.getSharedPreferences(AppConfiguration.appName, Context.MODE_PRIVATE)
        if (prefs.getBoolean("debug_mode", false)) {
            HttpRequestHelper.currentServerKey = prefs.getString("debug_mode.server_mode", "Productive")
        }
        // getInstance only checks that a TLS SSLContext exists, and its result is discarded; when
        // the platform has none, the error is reported and the Play services security provider is
        // installed, with any failure there logged under ProviderInstaller so that startup
        // continues.
        try {
            SSLContext.getInstance("TLS")
        } catch (error: NoSuchAlgorithmException) {
            Logger.report(error)
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (e: Exception) {
                val log = Logger.root
                log.tag("ProviderInstaller")
                log.logException(e)
            }
        }

        // Both subscriptions go into the shared BackgroundSubscriptions.disposables, so disposing
        // that collection ends them; observeOn moves each consumer onto AppSchedulers.background
        // rather than the thread that posted the event.
        val disposables = BackgroundSubscriptions.disposables
        val eventBus = AppEventBus.instance
        val servicePairEvents = eventBus.ofType(ServicePair::class.java)
        val scheduler = AppSchedulers.background
        disposables.add(servicePairEvents.observeOn(scheduler).subscribe(ErrorLogConsumer(1)))
        disposables.add(eventBus.ofType(ServiceFlag::class.java).observeOn(scheduler).subscribe(ServiceEventConsumer(1)))
    }

    /** The app's database under each name its callers use: the graph's service storage (injectAppContainer), so one helper holds the file. */
    lateinit var databaseHelper: DatabaseHelper
    /**
     * These are separate lateinit fields, not aliases: each must be assigned on its own, and the
     * database property reads only databaseHelper.
     */
    lateinit var dbHelper: DatabaseHelper
    lateinit var databaseHolder: DatabaseHelper
    lateinit var networkConfig: DatabaseHelper
    val database: DatabaseHelper get() = databaseHelper


    //==========================COMPONENTS PROVIDERS================================//


    fun appConfiguration(): AppConfiguration {
        // Each provider function below calls get() on its holder, building the component on the
        // first call anywhere in the process and returning the cached one after that; calling it
        // before the holder is assigned throws.
        return appConfigurationLazy.get()
    }

    fun remoteConfigManager(): RemoteConfigManager2 {
        return remoteConfigManagerLazy.get()
    }

    fun contentService(): ContentService {
        return contentServiceLazy.get()
    }

    fun catalogRepository(): CatalogRepository {
        return catalogRepositoryLazy.get()
    }

    fun myLibraryCatalog(): MyLibraryCatalog {
        return myLibraryCatalogLazy.get()
    }

    fun navigationHistory(): NavigationHistory {
        return navigationHistoryLazy.get()
    }

    fun appNavigator(): AppNavigator {
        return appNavigatorLazy.get()
    }

    fun newspapersToCountriesTable(): NewspapersToCountriesTable {
        return newspapersToCountriesTableLazy.get()
    }

    /**
     * Returns the first entry of the composite's trackers list that is an EventAnalyticsTracker,
     * in list order, or null when none is; later matches are ignored.
     */
    fun eventAnalyticsTracker(): EventAnalyticsTracker? {
        val tracker = analyticsTracker
        return if (tracker is CompositeAnalyticsTracker) tracker.trackers.firstOrNull { it is EventAnalyticsTracker } as EventAnalyticsTracker? else if (tracker is EventAnalyticsTracker) tracker else null
    }

    /**
     * Each call builds a new OrderHelper and resolves most of its dependencies immediately.
     * customProfileAnalyticsLazy is resolved only when the order flow first reads it.
     */
    fun createActivityComponent(activity: Activity): OrderHelper =
            OrderHelper(
                    activity,
                    newspaperDao,
                    mirovikManager,
                    appConfigurationLazy.get(),
                    myLibraryCatalogLazy.get(),
                    appNavigatorLazy.get(),
                    searchRepositoryLazy.get(),
                    lifecycleTracker,
                    javax.inject.Provider { customProfileAnalyticsLazy.get() },
                    externalSystemsRepository,
                    serviceStateTracker
            )

    /**
     * Each call builds another OrderHelper through createActivityComponent, then passes the search
     * and library Lazy holders themselves; since createActivityComponent has just resolved both,
     * the controller's later get() calls return those cached instances.
     */
    fun createActivityFlowController(activity: BaseActivity): ActivityFlowController {
        return ActivityFlowController(activity, createActivityComponent(activity), appNavigatorLazy.get(), searchRepositoryLazy, myLibraryCatalogLazy)
    }

    /** The catalog's handle on the title-to-category links (it clears a service's links). */
    val pushService: LazyRef<NewspapersToCategoriesTable> get() = newspapersToCategoriesTableLazy

    fun userProfileRepository(): UserProfileRepository {
        return userProfileRepositoryLazy.get()
    }

    /**
     * All ServiceManager names below, including serviceListProvider, pressReaderCore, getUserState
     * and ensureInitialized, route through this method and so share the one instance from
     * serviceManagerLazy.
     */
    override fun serviceManager(): ServiceManager {
        return serviceManagerLazy.get()
    }

    fun serviceReachabilityManager(): ServiceReachabilityManager {
        return serviceReachabilityManagerLazy.get()
    }

    override fun getUserProfileRepository(): UserProfileRepository = userProfileRepository()
    override fun getServiceReachabilityManager(): ServiceReachabilityManager = serviceReachabilityManager()

    /** The purchase reporter of the app component that AppInitializer builds. */
    // The server client, app info and trial loader come from the app component (di4 AppComponentImpl).
    override fun getServerClient(): app.config2.ServerClient = EventRegistry.component!!.serverClient
    /**
     * These read EventRegistry.component with !!, so each throws NullPointerException if called
     * before that component is set; getPurchaseReporter and userSession also cast it to
     * AppComponentImpl, which throws ClassCastException for any other implementation.
     */
    override fun getGeneralAppInfo(): app.info.GeneralAppInfo = EventRegistry.component!!.generalAppInfo
    override fun getTrialEligibilityLoader(): app.remote.TrialEligibilityLoader = EventRegistry.component!!.trialEligibilityLoader
    override fun getPurchaseReporter(): PurchaseReporter =
        (EventRegistry.component as AppComponentImpl).networkServiceProvider.get()

    // app.core.CoreComponent: the core providers of app.component.AppComponent read these.
    private val coreImageLoader by lazy { com.evsanor.pressreader.android.core.ImageLoaderManager() }
    override fun context(): Context = appContext
    /**
     * The cast holds because an app Context's applicationContext is normally its Application
     * object; it throws ClassCastException if appContext yields anything else.
     */
    override fun application(): android.app.Application = appContext.applicationContext as android.app.Application
    override fun dispatcher(): kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    override fun networkService(): PurchaseReporter = getPurchaseReporter()
    override fun authService(): com.evsanor.pressreader.android.core.net.AuthService =
        com.evsanor.pressreader.android.core.net.AuthService
    override fun userSession(): app.api.ApiClient = (EventRegistry.component as AppComponentImpl).userSessionProvider.get()
    override fun imageLoader(): com.evsanor.pressreader.android.core.ImageLoaderManager = coreImageLoader
    /**
     * Unlike the holder-backed providers, this builds a new StringResolver on each call, as do
     * readerSettings(), linkHandler(), getIxnoTor(), getSubscriptionManager() and
     * createAccessFlow().
     */
    override fun stringResolver(): app.access.StringResolver = app.access.StringResolver(appContext)
    override fun preferences(): AppSettings = appSettings
    override fun userService(): UserProfileRepository = userProfileRepository()
    override fun accountService(): AuthorizationManager = authorizationManagerLazy.get()

    /**
     * Same search as eventAnalyticsTracker, but for ScreenAnalyticsTracker; a tracker that
     * implements both types can be returned by both methods.
     */
    fun screenAnalyticsTracker(): ScreenAnalyticsTracker? {
        val tracker = analyticsTracker
        return if (tracker is CompositeAnalyticsTracker) tracker.trackers.firstOrNull { it is ScreenAnalyticsTracker } as ScreenAnalyticsTracker? else if (tracker is ScreenAnalyticsTracker) tracker else null
    }

    fun searchRepository(): SearchRepository {
        return searchRepositoryLazy.get()
    }

    /**
     * PushRegistration is an import alias for AppSettings, but this reads pushRegistrationLazy, a
     * separate holder from appSettingsLazy; NetworkServiceFactory reads pushId through this
     * method.
     */
    fun pushRegistration(): PushRegistration {
        return pushRegistrationLazy.get()
    }

    //==========================NAMES USED BY CALLERS================================//
    // Callers read the same components under other names. A name that Kotlin callers also call
    // in getter form has that getter as a function, and its property getter a JVM name of its own.

    var context: Context
        get() = appContext
        set(value) { appContext = value }
    /**
     * Every AppSettings name below, including serviceRegistry, userSettings, settings,
     * preferencesStore, uiSettings, downloadSettings, flagProvider and getAuthStore, reads this
     * property, so all of them resolve appSettingsLazy; readerSettings() also reads it to build
     * each PageReaderSettings.
     */
    override val appSettings: AppSettings get() = appSettingsLazy.get()
    /**
     * Without the JvmName, this getter and getServiceRegistry() would compile to the same JVM
     * signature and the class would not compile; Java code calls this one as
     * serviceRegistryValue().
     */
    @get:JvmName("serviceRegistryValue") val serviceRegistry: AppSettings get() = appSettings
    fun getServiceRegistry(): AppSettings = appSettings
    @get:JvmName("userSettingsValue") val userSettings: AppSettings get() = appSettings
    fun getUserSettings(): AppSettings = appSettings
    fun userSettings(): AppSettings = appSettings
    /** The hub's names: the service list (with catalog updates) and the ads manager. */
    val serviceListProvider: ServiceManager get() = serviceManager()
    val adsManager: AdsRepository get() = adsRepository
    /** The order screen's view model factory: CalreTraViewModel, built by PublicationDetailsViewModelProvider's order branch. */
    val orderViewModelFactoryProvider: javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory>
        get() = javax.inject.Provider {
            val order = publicationdetails.PublicationDetailsViewModelProvider(
                javax.inject.Provider { serviceReachabilityManager() }, javax.inject.Provider { serviceManager() },
                javax.inject.Provider { subscriptionRepositoryLazy.get() }, javax.inject.Provider { billingManager },
                javax.inject.Provider { issuesRepository }, javax.inject.Provider { newspaperDao() },
                javax.inject.Provider { mirovikManager }, javax.inject.Provider { analyticsTracker },
                javax.inject.Provider { appConfiguration() }, javax.inject.Provider { appSettings },
                javax.inject.Provider { dalraVanUseCase }, 1)
            // The factory's map has a single entry, CalreTraViewModel; its Provider calls
            // order.get() anew for each creation and casts the result to ViewModel.
            app.di4.ViewModelFactory(mapOf(com.evsanor.pressreader.android.ui.CalreTraViewModel::class.java to
                javax.inject.Provider { order.get() as androidx.lifecycle.ViewModel }))
        }
    /** Runtime permission checks (the notification-permission dialog reads them as sessionRepository). */
    val sessionRepository: app.permission.PermissionChecker by lazy { app.permission.PermissionChecker(appContext) }
    val settings: AppSettings get() = appSettings
    fun settings(): AppSettings = appSettings
    @JvmName("appSettingsOf") fun getAppSettings(): AppSettings = appSettings
    fun getPreferences(): AppSettings = appSettings
    val preferencesStore: AppSettings get() = appSettings
    fun getAuthStore(): AppSettings = appSettings
    @get:JvmName("uiSettingsValue") val uiSettings: AppSettings get() = appSettings
    fun getUiSettings(): AppSettings = appSettings
    val downloadSettings: AppSettings get() = appSettings
    fun getDeviceSettings(): AppSettings = appSettings
    val displayConfig: DisplayUtils get() = DisplayUtils
    val flagProvider: AppSettings get() = appSettings

    @get:JvmName("pressReaderCoreValue") val pressReaderCore: ServiceManager get() = serviceManager()
    fun getPressReaderCore(): ServiceManager = serviceManager()
    @get:JvmName("serviceManagerValue") val serviceManager: ServiceManager get() = serviceManager()
    override fun getServiceManager(): ServiceManager = serviceManager()
    val accountManager: AuthorizationManager get() = authorizationManagerLazy.get()
    override val authorizationManager: AuthorizationManager get() = authorizationManagerLazy.get()

    /**
     * Every AppConfiguration name in this group routes through appConfiguration(); configProvider
     * instead wraps that call in a new Provider on each read, and appConfigurationOnlineRepository
     * returns the RemoteConfigManager2.
     */
    @get:JvmName("appInfoValue") val appInfo: AppConfiguration get() = appConfiguration()
    fun appInfo(): AppConfiguration = appConfiguration()
    fun getAppInfo(): AppConfiguration = appConfiguration()
    @get:JvmName("appConfigurationValue") val appConfiguration: AppConfiguration get() = appConfiguration()
    override fun getAppConfiguration(): AppConfiguration = appConfiguration()
    @get:JvmName("configurationValue") val configuration: AppConfiguration get() = appConfiguration()
    fun configuration(): AppConfiguration = appConfiguration()
    fun getConfiguration(): AppConfiguration = appConfiguration()
    val appConfig: AppConfiguration get() = appConfiguration()
    val config: AppConfiguration get() = appConfiguration()
    fun config(): AppConfiguration = appConfiguration()
    val catalogConfig: AppConfiguration get() = appConfiguration()
    val appFeatures: AppConfiguration get() = appConfiguration()
    @get:JvmName("environmentValue") val environment: AppConfiguration get() = appConfiguration()
    fun getEnvironment(): AppConfiguration = appConfiguration()
    val appConfigurationOnlineRepository: RemoteConfigManager2 get() = remoteConfigManager()
    val configProvider: javax.inject.Provider<AppConfiguration> get() = javax.inject.Provider { appConfiguration() }

    /**
     * All these AppNavigator names, down to router, linkOpener and deepLinkRouter, return the one
     * instance from appNavigatorLazy; deepLinkResolver further down hands out a separate holder.
     */
    @get:JvmName("profileProviderValue") val profileProvider: AppNavigator get() = appNavigator()
    fun getProfileProvider(): AppNavigator = appNavigator()
    @get:JvmName("navigationControllerValue") val navigationController: AppNavigator get() = appNavigator()
    fun getNavigationController(): AppNavigator = appNavigator()
    @get:JvmName("navigatorValue") val navigator: AppNavigator get() = appNavigator()
    fun navigator(): AppNavigator = appNavigator()
    fun getNavigator(): AppNavigator = appNavigator()
    @get:JvmName("navigationValue") val navigation: AppNavigator get() = appNavigator()
    fun getNavigation(): AppNavigator = appNavigator()
    @get:JvmName("appNavigatorValue") val appNavigator: AppNavigator get() = appNavigator()
    fun getRouter(): AppNavigator = appNavigator()
    /** The app's services are loaded (the service manager reads them on first use). */
    fun ensureInitialized() { serviceManager() }
    /** The user's sign-in state. */
    fun getUserState(): ServiceManager = serviceManager()
    /** The on-demand auto-delivery sync (a push or the sync job asks for it). */
    fun getIxnoTor(): app.ixnotor.IxnoTor = app.ixnotor.IxnoTor(appContext)
    /** The user's notifications the article view hands to its host. */
    val userNotifications: common.UserNotifications by lazy { common.UserNotifications() }
    @get:JvmName("routerValue") val router: AppNavigator get() = appNavigator()
    fun getAuthSession(): AppNavigator = appNavigator()
    val linkOpener: AppNavigator get() = appNavigator()
    val deepLinkRouter: AppNavigator get() = appNavigator()

    /**
     * sessionStore, getCatalog and the other NewspaperDao names all resolve newspaperDaoLazy, the
     * same holder that createActivityComponent and the order view model factory read through
     * newspaperDao.
     */
    @get:JvmName("sessionStoreValue") val sessionStore: NewspaperDao get() = newspaperDaoLazy.get()
    fun sessionStore(): NewspaperDao = newspaperDaoLazy.get()
    fun getSessionStore(): NewspaperDao = newspaperDaoLazy.get()
    @get:JvmName("newspaperDaoValue") val newspaperDao: NewspaperDao get() = newspaperDaoLazy.get()
    fun newspaperDao(): NewspaperDao = newspaperDaoLazy.get()
    fun getNewspaperDao(): NewspaperDao = newspaperDaoLazy.get()
    fun getCatalog(): NewspaperDao = newspaperDaoLazy.get()

    /**
     * The same object as analyticsTracker; createActivityComponent passes it to each OrderHelper,
     * so the tracker must be assigned before any OrderHelper is built.
     */
    @get:JvmName("lifecycleTrackerValue") val lifecycleTracker: CompositeAnalyticsTracker get() = analyticsTracker

    /** The articles read in this session (ArticleDetailsView adds each one it shows). */
    val readingHistory: app.history.ReadingHistory by lazy { app.history.ReadingHistory() }

    /** The access flow a locked article starts for its newspaper (ArticleDetailsView). */
    fun createAccessFlow(activity: Activity?): common.AccessFlow = common.AccessFlow(activity)
    val analytics: CompositeAnalyticsTracker get() = analyticsTracker
    val eventTracker: CompositeAnalyticsTracker get() = analyticsTracker

    /**
     * userRepository, library, myLibrary, myLibraryCatalog, libraryController, myLibraryManager
     * and getLibraryObserver all return the single instance from myLibraryCatalogLazy.
     */
    @get:JvmName("userRepositoryValue") val userRepository: MyLibraryCatalog get() = myLibraryCatalog()
    fun getUserRepository(): MyLibraryCatalog = myLibraryCatalog()
    fun provideUserRepository(): MyLibraryCatalog = myLibraryCatalog()
    @get:JvmName("libraryValue") val library: MyLibraryCatalog get() = myLibraryCatalog()
    fun getLibrary(): MyLibraryCatalog = myLibraryCatalog()
    @get:JvmName("myLibraryValue") val myLibrary: MyLibraryCatalog get() = myLibraryCatalog()
    fun myLibrary(): MyLibraryCatalog = myLibraryCatalog()
    /** The page reader's display settings (document reader). */
    fun readerSettings(): PageReaderSettings = PageReaderSettings(appSettings)
    /** Opens links from document pages. */
    fun linkHandler(): docreader.LinkHandler = docreader.LinkHandler()
    @get:JvmName("myLibraryCatalogValue") val myLibraryCatalog: MyLibraryCatalog get() = myLibraryCatalog()
    val libraryController: MyLibraryCatalog get() = myLibraryCatalog()
    val myLibraryManager: MyLibraryCatalog get() = myLibraryCatalog()

    /**
     * localeProvider, locationService, mirovikController and mirovikManager share
     * mirovikManagerLazy; createActivityComponent reads mirovikManager at once, while the order
     * view model factory wraps it in a Provider.
     */
    @get:JvmName("localeProviderValue") val localeProvider: MirovikManager get() = mirovikManagerLazy.get()
    fun localeProvider(): MirovikManager = mirovikManagerLazy.get()
    fun getLocaleProvider(): MirovikManager = mirovikManagerLazy.get()
    /** The hotspot manager asks for the location permission and starts location updates. */
    val locationService: MirovikManager get() = mirovikManagerLazy.get()
    /** The auto-delivery subscriptions. */
    fun getSubscriptionManager(): SubscriptionManager = SubscriptionManager()
    /** Library downloads are stopped through the download service. */
    @JvmName("downloadControllerOf") fun getDownloadManager(): DownloadController = downloadController
    /** The library is told when an item has been deleted. */
    fun getLibraryObserver(): MyLibraryCatalog = myLibraryCatalog()
    @get:JvmName("mirovikControllerValue") val mirovikController: MirovikManager get() = mirovikManagerLazy.get()
    fun mirovikController(): MirovikManager = mirovikManagerLazy.get()
    /** The core component's name for the app's analytics tracker (PublicationsListFragment). */
    fun analyticsManager(): CompositeAnalyticsTracker = analyticsTracker
    @get:JvmName("mirovikManagerValue") val mirovikManager: MirovikManager get() = mirovikManagerLazy.get()
    fun getMirovikManager(): MirovikManager = mirovikManagerLazy.get()
    /** Reports documents opened from the hub's featured row. */
    val documentTracker: app.document.DocumentTracker by lazy { app.document.DocumentTracker() }

    @get:JvmName("dataStorageNotifierValue") val dataStorageNotifier: ServiceReachabilityManager get() = serviceReachabilityManager()
    fun dataStorageNotifier(): MyLibraryCatalog = myLibraryCatalog()
    fun getDataStorageNotifier(): ServiceReachabilityManager = serviceReachabilityManager()
    fun getConnectivity(): ServiceReachabilityManager = serviceReachabilityManager()
    val networkStatus: ServiceReachabilityManager get() = serviceReachabilityManager()


    @get:JvmName("alertUtilsValue") val alertUtils: AlertUtils get() = AlertUtils
    fun getAlertUtils(): AlertUtils = AlertUtils
    @get:JvmName("pageRepositoryValue") val pageRepository: AlertUtils get() = AlertUtils
    fun getPageRepository(): AlertUtils = AlertUtils

    val cacheManager: AutoTranslateController get() = autoTranslateControllerLazy.get()
    val autoTranslateController: AutoTranslateController get() = autoTranslateControllerLazy.get()
    val translationController: AutoTranslateController get() = autoTranslateControllerLazy.get()
    /**
     * The holder is typed LazyRef<out NavigationBarManager>, so a Lazy of any subtype can be
     * assigned; get() still yields a NavigationBarManager, and navBarController reads through this
     * property.
     */
    val navigationBarManager: NavigationBarManager get() = navigationBarManagerLazy.get()
    val navBarController: NavigationBarManager get() = navigationBarManager
    /**
     * articleRepository, clientConfigRepository and getArticleRepository() return the lateinit
     * externalSystemsRepository field; contentService() returns the same type, since
     * ContentService is an import alias for it, but from its own holder, contentServiceLazy.
     */
    @get:JvmName("articleRepositoryValue") val articleRepository: ExternalSystemsRepository get() = externalSystemsRepository
    fun getArticleRepository(): ExternalSystemsRepository = externalSystemsRepository
    val clientConfigRepository: ExternalSystemsRepository get() = externalSystemsRepository
    /**
     * Hands out the Lazy holder itself, so the caller chooses when the resolver is built.
     */
    val deepLinkResolver: LazyRef<DeepLinkResolver> get() = deepLinkResolverLazy
    /**
     * searchIndex, searchHistory and the other SearchRepository names resolve
     * searchRepositoryLazy; suggestionsService is a separate SearchHistoryService built on its
     * first read.
     */
    @get:JvmName("searchRepositoryValue") val searchRepository: SearchRepository get() = searchRepository()
    fun getSearchRepository(): SearchRepository = searchRepository()
    @get:JvmName("searchIndexValue") val searchIndex: SearchRepository get() = searchRepository()
    fun getSearchIndex(): SearchRepository = searchRepository()
    val searchHistory: SearchRepository get() = searchRepository()
    /** The recent searches the search screen suggests (read from searchHistory). */
    val suggestionsService: app.catalog5.SearchHistoryService by lazy { app.catalog5.SearchHistoryService() }
    val listeners: ArrayList<Any> get() = activeListeners
    /** The stored newspaper groups (CatalogLoadTask writes a service's groups there). */
    val libraryStore: LazyRef<NewspaperGroupTable> get() = newspaperGroupTableLazy
    /** This device's description, from the app component. */
    val generalInfo: app.factories.DeviceInfo get() = events.EventRegistry.component!!.deviceInfo
    val imageLoader: Logger.Tree get() = Logger.root
    val errorReporter: Logger.Tree get() = Logger.root
    /**
     * Resolved on each read through serviceStateTrackerLazy; createActivityComponent reads it, so
     * building an OrderHelper builds the tracker if it does not exist yet.
     */
    override val serviceStateTracker: ServiceStateTracker get() = serviceStateTrackerLazy.get()
    /**
     * Like pushService, libraryStore and deepLinkResolver, these return Lazy holders rather than
     * components, so callers resolve them when needed and get the shared instance.
     */
    val issueArticlesRepository: LazyRef<IssueArticlesDao> get() = issueArticlesDaoLazy
    /** The issues' cached article JSON (the reader looks articles up in it). */
    val searchService: LazyRef<IssueArticlesDao> get() = issueArticlesDaoLazy
    val subscriptionRepository: LazyRef<SubscriptionRepository> get() = subscriptionRepositoryLazy
    val customProfileProvider: LazyRef<CustomProfileAnalytics> get() = customProfileAnalyticsLazy
    val eventLogger: LazyRef<PageSizer> get() = pageSizerLazy
    val shareManager: ArticleSharer get() = articleSharer

    /** AppInitializer sets the download service client, the promo banners and the in-app messages under these names. */
    var configStore: DownloadController
        get() = downloadController
        set(value) { downloadController = value }
    val downloadService: DownloadController get() = downloadController
    /**
     * Setting this replaces promoProvider, which the trial and onboarding lookups below expect to
     * be a CompositePromoProvider.
     */
    var environmentProvider: PromoProvider
        get() = promoProvider
        set(value) { promoProvider = value }
    var downloadManager: InAppMessageHelper
        get() = inAppMessageHelper
        set(value) { inAppMessageHelper = value }

    /** The subscription banner is the first promo of the composite, the trial promo the second. */
    fun getTrialPromoProvider(): PromoProvider = (promoProvider as CompositePromoProvider).providers[0]
    /**
     * Both lookups index into the composite's providers list on every call: any other
     * promoProvider type throws ClassCastException, and with a single entry the trial lookup still
     * works while this one throws IndexOutOfBoundsException.
     */
    fun getOnboardingPromoProvider(): PromoProvider = (promoProvider as CompositePromoProvider).providers[1]
    /** The hub's banner names: the promo banners as one (shown while any is available), the trial one (the hub's primary
     *  banner slot) and the onboarding one (its secondary slot). */
    val bannerProvider: PromoProvider get() = promoProvider
    /**
     * Re-read from promoProvider on each access, so a later environmentProvider assignment is
     * picked up; this one is providers[0], and localStoreBannerProvider is providers[1].
     */
    val regionalBannerProvider: PromoProvider get() = getTrialPromoProvider()
    val localStoreBannerProvider: PromoProvider get() = getOnboardingPromoProvider()

    fun createPresenter(activity: Activity): OrderHelper = createActivityComponent(activity)

    companion object {
        // The suppression silences Android lint's warning about a static field that holds a
        // Context, which the container does through appContext.
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var sharedInstance: AppContainer? = null

        /**
         * Never creates the container; callers read it after the application has built it, and
         * before that the call throws.
         */
        @JvmStatic
        @Synchronized
        fun instance(): AppContainer {
            return sharedInstance!!
        }

        // The instance property, getInstance() and get() all go through instance(), so each throws
        // the same way before sharedInstance is set.
        @JvmStatic
        val instance: AppContainer
            get() = instance()

        // JvmName requireInstance keeps this function from clashing with the instance property's
        // static getter, which also compiles to getInstance().
        @JvmStatic
        @JvmName("requireInstance")
        fun getInstance(): AppContainer = instance()

        @JvmStatic
        fun get(): AppContainer = instance()

        // Synchronized on the companion like instance(), so concurrent first calls create a single
        // container; the constructor, with all its init-block setup, runs while holding that lock,
        // and once a container exists the context argument is ignored.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppContainer {
            if (sharedInstance == null) {
                sharedInstance = AppContainer(context)
            }
            return sharedInstance!!
        }
    }
}

/** Stops a library item's download; the download service keys items by downloadedBytes, as ServiceItemDownloadAction stops them. */
fun DownloadController.cancel(item: app.library.MyLibraryItem, notify: Boolean) = stopDownload(item.downloadedBytes)
