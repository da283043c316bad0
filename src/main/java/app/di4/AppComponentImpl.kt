/*
 * Holds the app-wide dependency graph. The init block wires one provider per binding, each after
 * the providers it takes, and most are wrapped by single, so each object is built on its first
 * get() and reused after that. Accessor methods return these objects. Inject methods copy them
 * into fields of views, feed sources, presenters and the app container, either at once through
 * get() or deferred through DoubleCheck.lazy. A few values are built anew on each call: the trial
 * eligibility loader, the bundle repository and the view factory choice. The library and settings
 * screens reach the graph through a lazily created ScreenCoreComponent.
 */
package app.di4

import app.catalog.ServiceProviderFactory as UserManagerFactory
import ads2.AdsRepository
import ads2.ProviderFactory as AdsRepositoryFactory
import analytics3.ScreenPresenterProvider as AnalyticsTrackerFactory
import analytics3.CompositeAnalyticsTracker
import analytics3.ReaderEventListener
import android.content.Context
import app.access.DatabaseHelper
import app.access.VersionChecker
import app.account2.AccountInfoParserProvider as PublicationMapperFactory
import app.account2.CcDataMapperProvider as CountryMapperFactory
import app.account2.RegistrationConfigParserProvider as CategoryMapperFactory
import app.account2.SubscriptionMapperProvider as RegionMapperFactory
import app.remote.ServiceFactory as AppInfoFactory
import app.remote.TrialEligibilityLoader as ApiClient
import app.remote.CommonUtils
import app.remote.ConnectivityChecker
import app.auth.AuthorizationManager
import app.auth.ServiceProviderFactory as AuthorizationManagerFactory
import app.auth.DeviceAuthorizer
import app.bundles.status.BundleRepository
import callback.ErrorCallback
import app.cache.ResponseCache as CatalogCache
import app.cache.SubscriptionCache
import app.cache.SubscriptionCacheFactory
import app.cache.SubscriptionRepositoryFactory as CatalogCacheFactory
import app.issues3.UserProfileRepository as CatalogRepository
import app.issues3.SubscriptionRepository
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileAnalytics
import com.evsanor.pressreader.android.core.analytics.customprofiles.ServiceFactory as CustomProfileAnalyticsFactory
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import app.articlecomments.CommentLoader as CommentsService
import app.articlecomments.CollectionsRepository as CommentsSettings
import app.articlecomments.GroupFactory as CommentsSettingsFactory
import app.articlecomments.UserDataSetController
import app.library.status.ComponentProvider
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.factories.ServiceFactory as AppSettingsProvider
import app.factories.DeviceInfo
import app.factories.RemoteConfigManager2 as RemoteConfigManager
import app.catalog.CatalogRepository as RemoteConfigHolder
import app.factories.ModuleFactory as SettingsFactory
import coroutine.intrinsics.ContentKeyHolder
import app.database.IssueArticlesDao
import app.database.NewspaperDao
import app.database.NewspaperGroupTable
import app.database.NewspapersToCategoriesTable
import app.database.NewspapersToCategoriesTableProvider
import app.database.NewspapersToCountriesTable
import app.database.NewspapersToCountriesTableProvider
import app.database.RepositoryProvider
import app.homefeed.CategoryFeedSource
import app.homefeed.CollectionFeed
import app.homefeed.HomeFeedRepository
import app.homefeed.SocialProfileFeedSource
import app.dralalia.MirovikManager
import app.dralalia.MirovikManagerFactory
import catalog.NightEditionRepository as JsonService
import catalog.NightEditionStorage
import catalog.SwitchProvider as HttpServiceFactory
import app.info.GeneralAppInfo
import app.article.AutoTranslateController
import article.vote.PageSizer as ReaderDependencies
import app.library.MyLibraryCatalog
import app.library.ServiceProviderFactory as MyLibraryCatalogFactory
import modules.DataMatrixWriter
import app.component.NetworkModule as ServiceProviderFactory
import app.nav.AppNavigator
import app.nav.MainNavigationTabs as NavigationHelper
import purchase3.PurchaseReporter as NetworkService
import purchase3.PurchaseSyncRequests as RequestLoader
import app.resources.ResourceUrlDownloader as NotificationRepository
import app.permission.PermissionChecker as NetworkPermissionChecker
import app.reader.trial.TrialPresenter
import app.catalog3.ServiceProviderFactory as ConfigFactory
import app.catalog3.ExternalServiceProviderFactory as ModuleProvider
import app.catalog3.ModuleProvider as NewspaperGroupTableProvider
import app.deeplink.DeepLinkProvider as PushProviderFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import dagger.internal.SetFactory
import app.book.repository.ExternalSystemsRepository as TrialRouter
import app.book.repository.PageViewAnalyticsRepositoryImpl as TrialRepository
import app.book.repository.ServiceFactory as TrialRepositoryFactory
import app.book.repository.ServiceStateTracker
import app.search.ui.SearchRepository
import app.config2.ServerClient
import app.config2.ServerConfig
import app.access.ServiceProviderFactory as AccessProviderFactory
import app.access.ServiceReachabilityManager as ContentSource
import app.book.repository.InterestsRepository
import app.access.ServiceStorage as ProviderFactory
import app.access.StringResolver as ResourceProvider
import app.access.ServiceProvider as ServiceProviderImpl
import app.access.AlertUtils as ServiceRegistry
import app.api.ApiClient as UserSession
import app.di.ArticleSharer
import app.di.PresenterFactory
import app.di.ServiceBundleFactory as ArticleSharerFactory
import app.providers.SwitchingProvider
import app.talverex.TalveRexPopup
import app.article.AutoTranslationRepository
import app.article.ArticleProvider as AutoTranslationRepositoryFactory
import app.article.AutoTranslateController as TranslationManager
import network2.RetrofitServiceFactory as UserManager
import ads.ViewFactory
import com.evsanor.pressreader.android.hc.R
import java.util.Collections

/** The component's providers are raw (R8-merged) factories; each binding reads them as the type it yields. */
@Suppress("UNCHECKED_CAST")
private fun <T> typed(factory: Any): Provider<T> = factory as Provider<T>

/** A scoped binding: the factory runs once and its object is kept. */
private fun <T> single(factory: Any): Provider<T> = DoubleCheck.provider(typed<T>(factory))

/**
 * Plain constructor parameters such as serviceProviderFactory and commonUtils are read only while
 * init wires the providers, or by lambdas it creates; analyticsTrackers stays captured by
 * readerServiceFactory. The val parameters stay reachable afterwards, and methods read
 * contextHolder and itemPair again after construction.
 */
class AppComponentImpl(
    val contextHolder: ContextHolder,
    val categoryPublicationsFlow: CategoryPublicationsFlow,
    serviceProviderFactory: ServiceProviderFactory,
    val contentKeyHolder: ContentKeyHolder,
    myLocationClickListener: AppFeatureModule,
    val itemPair: ItemPair,
    analyticsTrackers: AnalyticsTrackers,
    dataMatrixWriter: DataMatrixWriter,
    commonUtils: CommonUtils
) : AppComponent {

    // The provider fields are vals assigned only in init, so the wiring is fixed once the
    // component exists; methods read them with get().
    val contextProvider: Provider<Context>
    val appConfigurationProvider: Provider<AppConfiguration>
    val deviceInfoProvider: Provider<DeviceInfo>
    val appSettingsProvider: Provider<AppSettings>
    val providerFactoryProvider: Provider<ProviderFactory>
    val subscriptionCacheProvider: Provider<SubscriptionCache>
    val serviceManagerProvider: Provider<ServiceManager>
    val moduleFactoryProvider: Provider<ConnectivityChecker>
    val contentSourceProvider: Provider<ContentSource>
    val appNavigatorProvider: Provider<AppNavigator>
    val navigationHelperProvider: Provider<NavigationHelper>
    val authorizationManagerProvider: Provider<AuthorizationManager>
    val serviceRegistryProvider: Provider<ServiceRegistry>
    val remoteConfigManagerProvider: Provider<RemoteConfigManager>
    val mirovikManagerProvider: Provider<MirovikManager>
    val mirovikTrackerFactory: Provider<Collection<ReaderEventListener>>
    val analyticsTrackerProvider: Provider<CompositeAnalyticsTracker>
    val autoTranslationRepositoryProvider: Provider<AutoTranslationRepository>
    val serverConfigProvider: Provider<ServerConfig>
    val notificationRepositoryProvider: Provider<NotificationRepository>
    val resourceProviderProvider: Provider<ResourceProvider>
    val networkPermissionCheckerProvider: Provider<NetworkPermissionChecker>
    val searchRepositoryProvider: Provider<SearchRepository>
    val trialRouterProvider: Provider<TrialRouter>
    val generalAppInfoProvider: Provider<GeneralAppInfo>
    val serverClientProvider: Provider<ServerClient>
    val adsRepositoryProvider: Provider<AdsRepository>
    val readerServiceFactory: Provider<PresenterFactory>
    val gsonProvider: Provider<com.google.gson.Gson>
    val httpFactory: Provider<NightEditionStorage>
    val jsonServiceProvider: Provider<JsonService>
    val newspaperGroupTableProvider: Provider<NewspaperGroupTable>
    val newspaperDaoProvider: Provider<NewspaperDao>
    val articleSharerProvider: Provider<ArticleSharer>
    val settingsFactory: SettingsFactory
    val userManagerProvider: Provider<UserManager>
    val userSessionProvider: Provider<UserSession>
    val trialRepositoryFactory: TrialRepositoryFactory
    val trialRepositoryProvider: Provider<TrialRepository>
    val myLibraryCatalogProvider: Provider<MyLibraryCatalog>
    val readerDependenciesProvider: Provider<ReaderDependencies>
    val feedReaderDependenciesProvider: Provider<ReaderDependencies>
    val translationManagerProvider: Provider<TranslationManager>
    val commentsSettingsProvider: Provider<CommentsSettings>
    val commentsServiceProvider: Provider<CommentsService>
    val newspapersToCategoriesTableProvider: Provider<NewspapersToCategoriesTable>
    val newspapersToCountriesTableProvider: Provider<NewspapersToCountriesTable>
    val issueArticlesDaoProvider: Provider<IssueArticlesDao>
    val customProfileAnalyticsProvider: Provider<CustomProfileAnalytics>
    val networkServiceProvider: Provider<NetworkService>
    val catalogCacheProvider: Provider<CatalogCache>
    // The mapper providers are typed Any. Their concrete types come only from the casts where the
    // catalog and subscription repositories use them.
    val publicationMapperProvider: Provider<Any>
    val categoryMapperProvider: Provider<Any>
    val countryMapperProvider: Provider<Any>
    val catalogRepositoryProvider: Provider<CatalogRepository>
    val pushProviderFactory: PushProviderFactory
    val requestLoaderProvider: Provider<RequestLoader>
    val moduleProvider: ModuleProvider
    val regionMapperProvider: Provider<Any>
    val subscriptionRepositoryProvider: Provider<SubscriptionRepository>
    val serviceStateTrackerProvider: Provider<ServiceStateTracker>

    init {
        // Left unscoped, unlike most bindings after it. Many later bindings take contextProvider,
        // so it is assigned first.
        contextProvider = typed(SwitchingProvider(1, contextHolder))
        // Scoped: single wraps the factory in DoubleCheck, so the configuration is built on the
        // first get() and every later get() returns the same object. Configuration, device info
        // and settings come first because many later bindings take one of them.
        appConfigurationProvider = single(ComponentProvider(contextProvider, 2))
        deviceInfoProvider = single(app.factories.ContextProvider(contextProvider))
        appSettingsProvider = single(AppSettingsProvider(contextProvider, appConfigurationProvider, deviceInfoProvider))
        // One scoped object backs getAccessProvider() and the container's providerFactory,
        // databaseHelper, dbHelper, databaseHolder and networkConfig fields. The search
        // repository, newspaper group table and issue articles DAO also read it.
        providerFactoryProvider = single(AccessProviderFactory(contextProvider, appSettingsProvider, deviceInfoProvider, appConfigurationProvider))
        // Holder.INSTANCE is a shared factory object. Wrapping it in single still gives one cache
        // for this component, read by both the service manager and the subscription repository.
        subscriptionCacheProvider = single(SubscriptionCacheFactory.Holder.INSTANCE)
        // Many later bindings and inject methods take serviceManagerProvider, so it must be
        // assigned before them and after the five providers passed here.
        serviceManagerProvider = single(ServiceProviderImpl(contextProvider, providerFactoryProvider, deviceInfoProvider, appConfigurationProvider, subscriptionCacheProvider, 0))
        moduleFactoryProvider = single(SettingsFactory.of(appConfigurationProvider))
        // Because it is built in a lambda, the connectivity checker and the service manager are
        // resolved only when the content source is first requested; single then keeps the result.
        contentSourceProvider = single(Provider { ContentSource(moduleFactoryProvider.get(), serviceManagerProvider.get()) })
        // The navigation helper on the next line takes appNavigatorProvider, so the navigator is
        // assigned first. Both also take the feature module from the constructor.
        appNavigatorProvider = single(ServiceFactory(myLocationClickListener, contextProvider, appConfigurationProvider, serviceManagerProvider, contentSourceProvider))
        navigationHelperProvider = single(NavigationFactory(myLocationClickListener, appNavigatorProvider, serviceManagerProvider, contentSourceProvider))
        // This factory is local and goes only to the authorization manager, which keeps the
        // migration context it builds. It is a separate object from the HttpServiceFactory behind
        // jsonServiceProvider, which is built with 0 and httpFactory instead.
        val authHttpServiceFactory = HttpServiceFactory(1, contextHolder)
        authorizationManagerProvider = single(AuthorizationManagerFactory(appSettingsProvider, deviceInfoProvider, serviceManagerProvider, authHttpServiceFactory))
        serviceRegistryProvider = single(app.access.ProviderFactory.SingletonHolder.INSTANCE)
        // The mirovik manager on the next line takes this provider, so it must already be
        // assigned. The config manager itself is built only on first get().
        remoteConfigManagerProvider = single(Provider { RemoteConfigManager(contextProvider.get(), serviceManagerProvider.get()) })
        mirovikManagerProvider = single(MirovikManagerFactory(contextProvider, contentSourceProvider, appConfigurationProvider, appSettingsProvider, serviceRegistryProvider, remoteConfigManagerProvider))
        // The tracker factory depends on the mirovik manager, so it must follow
        // mirovikManagerProvider.
        val analyticsTrackerFactory = AnalyticsTrackerFactory(mirovikManagerProvider, 0)
        // Unscoped: each get() asks analyticsTrackerFactory for a tracker again and wraps it in a
        // new one-element set. If that object is not a ReaderEventListener, the cast throws
        // ClassCastException at that point.
        mirovikTrackerFactory = Provider { setOf(analyticsTrackerFactory.get() as ReaderEventListener) }
        val setFactoryInit = SetFactory.empty<Any>()
        // The mirovik trackers are the only contribution to the tracker set
        val individualProviders = Collections.emptyList<Any>()
        // Capacity 1 matches the one collection provider added next. SetFactory.builder is given
        // both list sizes as its expected counts.
        val collectionProviders = ArrayList<Provider<Collection<ReaderEventListener>>>(1)
        collectionProviders.add(mirovikTrackerFactory)
        // The set factory gets zero individual providers and one collection provider. With the
        // current lists, the composite tracker draws only on mirovik trackers.
        val trackerSetFactory = SetFactory.builder<ReaderEventListener>(individualProviders.size, collectionProviders.size)
            .apply { collectionProviders.forEach { addCollectionProvider(it) } }.build()
        // Because single keeps the composite, the tracker set is read once, on the first get().
        // Later results from analyticsTrackerFactory never reach it. Many bindings and inject
        // methods share this one composite.
        analyticsTrackerProvider = single(Provider { CompositeAnalyticsTracker(trackerSetFactory.get()) })
        // The translation repository needs the configuration, settings and composite tracker, so
        // it follows all three.
        autoTranslationRepositoryProvider = single(AutoTranslationRepositoryFactory(appConfigurationProvider, appSettingsProvider, analyticsTrackerProvider))
        // The production URL comes from the resources; the chosen server is kept in the app's
        // preferences.
        serverConfigProvider = single(Provider {
            val context = contextProvider.get()
            // MODE_PRIVATE keeps the preferences file to this app. Any code opening the same name,
            // AppConfiguration.databaseName, sees the same preferences.
            ServerConfig(context.getString(R.string.server_path), context.getSharedPreferences(AppConfiguration.databaseName, Context.MODE_PRIVATE))
        })
        // AdsRepositoryFactory appears twice. Here it takes device info and 1 and yields the
        // resource URL downloader. At adsRepositoryProvider it takes the configuration and 0 and
        // yields the ads repository.
        notificationRepositoryProvider = single(AdsRepositoryFactory(contextProvider, deviceInfoProvider, serviceManagerProvider, 1))
        // ModuleProvider with commonUtils, context and 2 yields the string resolver. The same
        // class with contentKeyHolder, the service manager and 1 gives moduleProvider further
        // down.
        resourceProviderProvider = single(ModuleProvider(commonUtils, contextProvider, 2))
        // ConfigFactory also serves twice. With commonUtils and 2 it yields the permission
        // checker; with the user manager and 1 it yields the user session.
        networkPermissionCheckerProvider = single(ConfigFactory(commonUtils, contextProvider, 2))
        // Reads contextHolder.context when the repository is first built, not contextProvider.
        // single then keeps that one repository.
        searchRepositoryProvider = single(Provider { SearchRepository(contextHolder.context, providerFactoryProvider.get()) })
        // ContextServiceFactory builds a new TrialRouter on each get(). single keeps the first
        // one, and that object is the one the container's externalSystemsRepository receives.
        trialRouterProvider = single(ContextServiceFactory(contextHolder, contextProvider, serviceManagerProvider))
        generalAppInfoProvider = single(AppInfoFactory(2, contextHolder))
        // The server client needs general app info and server config assigned first.
        // requestLoaderProvider and networkServiceProvider are built on top of it.
        serverClientProvider = single(NetworkServiceFactory(contextHolder, contextProvider, generalAppInfoProvider, serverConfigProvider))
        adsRepositoryProvider = single(AdsRepositoryFactory(contextProvider, appConfigurationProvider, serviceManagerProvider, 0))
        // Kept unwrapped and passed straight to ArticleSharerFactory: the share-link presenter of
        // the app's own links.
        readerServiceFactory = Provider { analyticsTrackers.trackers.getValue(TrackerType.PressReader) }
        // Wrapped in DoubleCheck directly, which has the same effect as single: one Gson instance,
        // shared by httpFactory and the user manager.
        gsonProvider = DoubleCheck.provider(app.di7.GsonProvider(serviceProviderFactory))
        // Unscoped: each get() builds a new NightEditionStorage from the context and the shared
        // Gson.
        httpFactory = Provider { NightEditionStorage(contextProvider.get(), gsonProvider.get()) }
        jsonServiceProvider = single(HttpServiceFactory(0, httpFactory))
        newspaperGroupTableProvider = single(NewspaperGroupTableProvider(1, providerFactoryProvider))
        // The newspaper DAO needs the service manager, JSON service, configuration and group
        // table. getNewspaperDao(), the article sharer and the container all share this one
        // instance.
        newspaperDaoProvider = single(RepositoryProvider(serviceManagerProvider, jsonServiceProvider, appConfigurationProvider, newspaperGroupTableProvider))
        articleSharerProvider = single(ArticleSharerFactory(readerServiceFactory, newspaperDaoProvider, analyticsTrackerProvider))
        // A plain factory rather than a provider field; in this file it is only handed to
        // trialRepositoryFactory below.
        settingsFactory = SettingsFactory(contextProvider, 0)
        userManagerProvider = single(UserManagerFactory(serviceProviderFactory, contextProvider, deviceInfoProvider, gsonProvider))
        userSessionProvider = single(ConfigFactory(serviceProviderFactory, userManagerProvider, 1))
        trialRepositoryFactory = TrialRepositoryFactory(settingsFactory, userSessionProvider, serviceManagerProvider, contentSourceProvider, 0)
        // The factory is kept as a field and also wrapped here. Calls through
        // trialRepositoryProvider return the one kept repository.
        trialRepositoryProvider = single(trialRepositoryFactory)
        myLibraryCatalogProvider = single(MyLibraryCatalogFactory(serviceManagerProvider))
        // Two separate page sizers are built here. readerDependencies() returns this one. Feed
        // sources, the home feed and the app container all receive feedReaderDependenciesProvider
        // instead. Both size pages to the display.
        readerDependenciesProvider = single(Provider { ReaderDependencies(contextProvider.get(), 0, 0) })
        feedReaderDependenciesProvider = single(Provider { ReaderDependencies(contextProvider.get(), 0, 0) })
        // TrialRepositoryFactory with these four providers and 1 yields the auto translate
        // controller. The article details view and the container read it through
        // translationManagerProvider.
        translationManagerProvider = single(TrialRepositoryFactory(contentSourceProvider, mirovikManagerProvider, appConfigurationProvider, autoTranslationRepositoryProvider, 1))
        commentsSettingsProvider = single(CommentsSettingsFactory.HolderInstance.INSTANCE)
        // SettingsFactory with the service manager and 2 yields the comments service. The
        // add-comment view and comment threads share it; with context and 0, the same class is
        // settingsFactory above.
        commentsServiceProvider = single(SettingsFactory(serviceManagerProvider, 2))
        newspapersToCategoriesTableProvider = single(NewspapersToCategoriesTableProvider.InstanceHolder.INSTANCE)
        newspapersToCountriesTableProvider = single(NewspapersToCountriesTableProvider.InstanceHolder.INSTANCE)
        issueArticlesDaoProvider = single(Provider { IssueArticlesDao(providerFactoryProvider.get()) })
        customProfileAnalyticsProvider = single(CustomProfileAnalyticsFactory(contextProvider, 0))
        // The network service is built from the server client and general app info, so both must
        // already be assigned. It feeds the catalog repository.
        networkServiceProvider = single(Provider { NetworkService(serverClientProvider.get(), generalAppInfoProvider.get()) })
        catalogCacheProvider = single(CatalogCacheFactory.Holder.INSTANCE)
        publicationMapperProvider = single(PublicationMapperFactory.InstanceHolder.instance)
        categoryMapperProvider = single(CategoryMapperFactory.InstanceHolder.instance)
        countryMapperProvider = single(CountryMapperFactory.InstanceHolder.instance)
        catalogRepositoryProvider = single(Provider {
            // The three mapper casts run when the catalog repository is first built, not during
            // init. An object of another type throws ClassCastException at that moment.
            CatalogRepository(networkServiceProvider.get(), catalogCacheProvider.get(), publicationMapperProvider.get() as app.account2.AccountInfoParser,
                categoryMapperProvider.get() as app.account2.RegistrationConfigParser, countryMapperProvider.get() as app.account2.CcDataMapper)
        })
        pushProviderFactory = PushProviderFactory(appConfigurationProvider, myLibraryCatalogProvider, resourceProviderProvider, serviceManagerProvider)
        // ComponentProvider with the server client and 3 yields the request loader. The
        // subscription repository takes it as its first argument.
        requestLoaderProvider = single(ComponentProvider(serverClientProvider, 3))
        // moduleProvider is unscoped. The subscription repository calls its get() while being
        // built, and because that repository is scoped, this happens only once.
        moduleProvider = ModuleProvider(contentKeyHolder, serviceManagerProvider, 1)
        regionMapperProvider = single(RegionMapperFactory.InstanceHolder.instance)
        subscriptionRepositoryProvider = single(Provider {
            SubscriptionRepository(requestLoaderProvider.get(), subscriptionCacheProvider.get(), moduleProvider.get() as ApiClient,
                regionMapperProvider.get() as app.account2.SubscriptionMapper, appConfigurationProvider.get())
        })
        // The same tracker is shared by getServiceStateTracker(), every BundleRepository made by
        // getBundleRepository() and the container's lazy field.
        serviceStateTrackerProvider = single(Provider { ServiceStateTracker(contextProvider.get(), serviceManagerProvider.get()) })
    }

    // mLayoutManager receives the feed page sizer. Every feed injector hands out this same object,
    // not the one from readerDependencies().
    fun injectCollectionFeed(collectionFeed: CollectionFeed) { collectionFeed.mLayoutManager = feedReaderDependenciesProvider.get() }
    // Both this override and mirovikManager() return the one scoped manager.
    override fun getMirovikManager(): MirovikManager = mirovikManagerProvider.get()
    fun mirovikManager(): MirovikManager = mirovikManagerProvider.get()
    /** The co-branding (hotspot partner) configuration repository, on the app's Retrofit API and online token. */
    val dalraVanRepositoryProvider: Provider<app.norrevex.DalraVanRepository> = DoubleCheck.provider(Provider {
        // This property is initialized after init, since Kotlin runs initializers in declaration
        // order, so every provider it reads is already assigned. The API and repository are built
        // only on the first get(), then DoubleCheck keeps them.
        val api = userManagerProvider.get().create(articles.ArticleApi::class.java)
        val token = app.remote.OnlineTokenProvider(serviceManagerProvider.get(), contentSourceProvider.get())
        app.norrevex.DalraVanRepository(dalravan.DalraVanConfigurationRemoteDataSource(api, token), mirovikManagerProvider.get())
    })
    fun appConfiguration(): AppConfiguration = appConfigurationProvider.get()
    fun appSettings(): AppSettings = appSettingsProvider.get()

    // Both fields come from scoped providers, so every injected repository shares the component's
    // settings and composite tracker.
    fun injectInterestsRepository(interestsRepository: InterestsRepository) {
        interestsRepository.appSettings = appSettingsProvider.get()
        interestsRepository.analyticsTracker = analyticsTrackerProvider.get()
    }

    /**
     * The context comes from the holder on every call, not from contextProvider.
     */
    override fun getContext(): Context = Preconditions.checkNotNullFromComponent(contextHolder.context)

    override fun getGeneralAppInfo(): GeneralAppInfo = generalAppInfoProvider.get()
    override fun getAppSettings(): AppSettings = appSettingsProvider.get()
    override fun getDeviceInfo(): DeviceInfo = deviceInfoProvider.get()
    override fun getResourceUrlDownloader(): NotificationRepository = notificationRepositoryProvider.get()
    fun trialRouter(): TrialRouter = trialRouterProvider.get()
    override fun getNewspaperDao(): NewspaperDao = newspaperDaoProvider.get()
    // The poster is the scoped comments service, the same object BaseCommentsThreadView receives
    // as its repository.
    fun injectAddCommentView(view: AddCommentView) { view.poster = commentsServiceProvider.get() }
    // The fetcher is the scoped comments settings object. TalveRex blocks, popups, the container
    // and the user data set controller get the same object.
    fun injectCollectionLoader(loader: app.collections.CollectionLoader) { loader.fetcher = commentsSettingsProvider.get() }
    override fun getAutoTranslationRepository(): AutoTranslationRepository = autoTranslationRepositoryProvider.get()
    // All four fields are filled through get(), so injecting a block builds any of these objects
    // not yet created, including the service manager chain.
    fun injectTalveRexBlock(block: TalveRexBlock) {
        block.collectionsService = commentsSettingsProvider.get()
        block.config = appConfigurationProvider.get()
        block.userSettings = appSettingsProvider.get()
        block.serviceManager = serviceManagerProvider.get()
    }

    /** The vote row's presenter (article tools popup); the vote requests are static. */
    fun injectArticleVotePresenter(presenter: article.vote.ArticleVotePresenter) {
        // Each presenter gets a new SocialVoteRequests, taken from no provider.
        presenter.voteRepository = app.remote.SocialVoteRequests()
    }

    // Feed sources share the feed page sizer with the home feed and the container.
    fun injectCategoryFeedSource(source: CategoryFeedSource) { source.pageSizer = feedReaderDependenciesProvider.get() }
    override fun getAccessProvider(): DatabaseHelper = providerFactoryProvider.get()
    override fun getServerClient(): ServerClient = serverClientProvider.get()
    override fun getServiceStateTracker(): ServiceStateTracker = serviceStateTrackerProvider.get()
    // A new repository on each call, built from getContext() and the shared service state tracker;
    // two calls give two different repositories.
    override fun getBundleRepository(): BundleRepository = BundleRepository(getContext(), serviceStateTrackerProvider.get())
    // Returns the non-feed page sizer. Feed code gets feedReaderDependenciesProvider's object
    // instead.
    override fun getPageSizer(): ReaderDependencies = readerDependenciesProvider.get()

    /**
     * The container is filled from the component's own provider fields, so it is wired the same
     * way as the accessors. Some fields are set through DoubleCheck.lazy on the provider and
     * others through get(). Keep each field's form as it stands when editing this list.
     */
    fun injectAppContainer(appContainer: AppContainer) {
        // Fields set through get() build their objects during this call. For example,
        // analyticsTracker builds the composite tracker and the mirovik manager behind it. Lazy
        // fields defer building until read, and DoubleCheck.lazy then keeps the result for this
        // container; appNavigatorLazy, for instance, builds the navigator only when first read.
        appContainer.context = getContext()
        appContainer.appSettingsLazy = DoubleCheck.lazy(appSettingsProvider)
        appContainer.pushRegistrationLazy = appContainer.appSettingsLazy
        appContainer.providerFactory = providerFactoryProvider.get()
        // These four fields hold the same object as providerFactory.
        appContainer.databaseHelper = appContainer.providerFactory
        appContainer.dbHelper = appContainer.providerFactory
        appContainer.databaseHolder = appContainer.providerFactory
        appContainer.networkConfig = appContainer.providerFactory
        appContainer.myLibraryCatalogLazy = DoubleCheck.lazy(myLibraryCatalogProvider)
        appContainer.resourceUrlDownloaderLazy = DoubleCheck.lazy(notificationRepositoryProvider)
        // Not wrapped in DoubleCheck, so each get() runs viewFactory() again and follows the
        // configuration flag at that moment.
        appContainer.viewFactoryLazy = dagger.Lazy { viewFactory() }
        appContainer.alertUtilsLazy = DoubleCheck.lazy(serviceRegistryProvider)
        appContainer.appConfigurationLazy = DoubleCheck.lazy(appConfigurationProvider)
        appContainer.newspapersToCategoriesTableLazy = DoubleCheck.lazy(newspapersToCategoriesTableProvider)
        appContainer.newspapersToCountriesTableLazy = DoubleCheck.lazy(newspapersToCountriesTableProvider)
        appContainer.appNavigatorLazy = DoubleCheck.lazy(appNavigatorProvider)
        appContainer.navigationBarManagerLazy = DoubleCheck.lazy(navigationHelperProvider)
        appContainer.newspaperDaoLazy = DoubleCheck.lazy(newspaperDaoProvider)
        appContainer.newspaperGroupTableLazy = DoubleCheck.lazy(newspaperGroupTableProvider)
        appContainer.searchRepositoryLazy = DoubleCheck.lazy(searchRepositoryProvider)
        appContainer.issueArticlesDaoLazy = DoubleCheck.lazy(issueArticlesDaoProvider)
        // Set at once, so injection builds the composite tracker if no one has yet.
        appContainer.analyticsTracker = analyticsTrackerProvider.get()
        appContainer.customProfileAnalyticsLazy = DoubleCheck.lazy(customProfileAnalyticsProvider)
        appContainer.mirovikManagerLazy = DoubleCheck.lazy(mirovikManagerProvider)
        appContainer.autoTranslateControllerLazy = DoubleCheck.lazy(translationManagerProvider)
        appContainer.deviceInfo = deviceInfoProvider.get()
        appContainer.serviceManagerLazy = DoubleCheck.lazy(serviceManagerProvider)
        appContainer.serviceReachabilityManagerLazy = DoubleCheck.lazy(contentSourceProvider)
        appContainer.authorizationManagerLazy = DoubleCheck.lazy(authorizationManagerProvider)
        appContainer.collectionsRepository = commentsSettingsProvider.get()
        appContainer.userProfileRepositoryLazy = DoubleCheck.lazy(catalogRepositoryProvider)
        appContainer.pageSizerLazy = DoubleCheck.lazy(feedReaderDependenciesProvider)
        appContainer.adsRepository = adsRepositoryProvider.get()
        // The trial router and the trial repository are both built or reused during injection,
        // since they are read through get().
        appContainer.externalSystemsRepository = trialRouterProvider.get()
        appContainer.mPageViewAnalyticsRepository = trialRepositoryProvider.get()
        appContainer.subscriptionRepositoryLazy = DoubleCheck.lazy(subscriptionRepositoryProvider)
        appContainer.remoteConfigManagerLazy = DoubleCheck.lazy(remoteConfigManagerProvider)
        // The provider is unscoped, but DoubleCheck.lazy keeps the first RemoteConfigHolder. Each
        // injected container therefore gets its own holder, built on first read.
        appContainer.catalogRepositoryLazy = DoubleCheck.lazy(Provider { RemoteConfigHolder(contextProvider.get()) })
        // pushProviderFactory is unscoped. The lazy wrapper keeps one deep link resolver per
        // container.
        appContainer.deepLinkResolverLazy = DoubleCheck.lazy(pushProviderFactory)
        appContainer.statisticsUploader = evlenix.StatisticsUploader(com.evsanor.pressreader.android.core.net.ReadArticlesSender)
        // A new issues repository per injection. Its last request argument is the negated store
        // flag: with isAlternativeStore false, true is passed. Both configuration reads return the
        // same scoped object.
        appContainer.issuesRepository = app.issues3.IssuesRepository(requests.RequestFactory(contextProvider.get(), serverClientProvider.get(),
            appConfigurationProvider.get(), deviceInfoProvider.get(), !appConfigurationProvider.get().storeConfig.isAlternativeStore), app.account2.AccountHelper(), mappers.ResultMapper())
        // Reading dalraVanRepositoryProvider here builds the co-branding repository during
        // injection, along with the user manager and Gson if they are not yet built.
        appContainer.dalraVanUseCase = app.garmelor.DalraVanUseCase(dalraVanRepositoryProvider.get(), mirovikManagerProvider.get())
        appContainer.articleSharer = articleSharerProvider.get()
        appContainer.serviceStateTrackerLazy = DoubleCheck.lazy(serviceStateTrackerProvider)
        // Built on first read and then kept, one controller per container, over the shared service
        // manager and comments settings.
        appContainer.userDataSetController = DoubleCheck.lazy(Provider {
            UserDataSetController(serviceManagerProvider.get(), commentsSettingsProvider.get())
        })
    }

    override fun getAppCore(): ServiceManager = serviceManagerProvider.get()
    /** Failures handed to it are reported to the app's log. */
    override fun getErrorCallback(): ErrorCallback = ErrorCallback { logging.Logger.report(it) }
    override fun getPermissionChecker(): NetworkPermissionChecker = networkPermissionCheckerProvider.get()
    /**
     * A new trial eligibility loader is created on every call. Each caller, including every
     * TrialPresenter, gets its own instance over the shared service manager.
     */
    override fun getTrialEligibilityLoader(): ApiClient = ApiClient(serviceManagerProvider.get())

    fun injectSocialProfileFeedSource(source: SocialProfileFeedSource) { source.pageSizer = feedReaderDependenciesProvider.get() }
    fun injectIssueArticleSource(source: app.homefeed.IssueArticleSource) { source.layoutManager = feedReaderDependenciesProvider.get() }
    override fun getAuthManager(): AuthorizationManager = authorizationManagerProvider.get()
    override fun getStringResolver(): ResourceProvider = resourceProviderProvider.get()
    override fun getLibraryCatalog(): MyLibraryCatalog = myLibraryCatalogProvider.get()
    // Returns the scoped server config built from server_path and the app's preferences.
    override fun getShareHelper(): ServerConfig = serverConfigProvider.get()
    /**
     * The view factory is chosen at injection time from the current configuration.
     */
    fun injectArticleDetailsView(view: ArticleDetailsView) {
        view.inlineAdFactory = viewFactory()
        // The catalog and subscription repositories pull in the network service, request loader
        // and mapper casts on their first use. The remaining fields reuse scoped objects.
        view.userLoader = catalogRepositoryProvider.get()
        view.homeFeedLoader = subscriptionRepositoryProvider.get()
        view.imageLoader = analyticsTrackerProvider.get()
        view.adRequests = adsRepositoryProvider.get()
        view.translationRepo = translationManagerProvider.get()
    }

    // Delegates, so both entry points fill the view the same way.
    fun inject(view: ArticleDetailsView) = injectArticleDetailsView(view)

    // The checker shares the component's settings and composite tracker.
    override fun inject(checker: VersionChecker) {
        checker.settings = appSettingsProvider.get()
        checker.sessionManager = analyticsTrackerProvider.get()
    }

    override fun getAnalyticsTracker(): CompositeAnalyticsTracker = analyticsTrackerProvider.get()

    override fun getAdsRepository(): AdsRepository = adsRepositoryProvider.get()
    /**
     * getTrialEligibilityLoader() builds a new loader here, unlike the repositories, which come
     * from providers.
     */
    fun injectTrialPresenter(presenter: TrialPresenter) {
        presenter.accountRepository = getTrialEligibilityLoader()
        presenter.subscriptionRepository = subscriptionRepositoryProvider.get()
        presenter.purchaseState = catalogRepositoryProvider.get()
    }

    override fun getViewFactory(): ViewFactory = viewFactory()

    // With features.alternateViews true, the second of itemPair is returned; otherwise the first
    // is. Nothing is cached, so the flag is read on each call. A null choice makes
    // checkNotNullFromComponent throw NullPointerException.
    fun viewFactory(): ViewFactory {
        val appConfiguration = appConfigurationProvider.get()
        val pair = itemPair
        val viewFactory: ViewFactory
        if (appConfiguration.features.alternateViews) {
            viewFactory = pair.second
        } else {
            viewFactory = pair.first
        }
        return Preconditions.checkNotNullFromComponent(viewFactory)
    }

    override fun getNavigator(): AppNavigator = appNavigatorProvider.get()
    fun readerDependencies(): ReaderDependencies = readerDependenciesProvider.get()
    // cacheStore receives the feed page sizer, the same object the feed sources and the container
    // get.
    fun injectHomeFeedRepository(repository: HomeFeedRepository) { repository.cacheStore = feedReaderDependenciesProvider.get() }
    // All five come from scoped providers, so the authorizer shares the component's own manager,
    // navigator, settings and device info.
    fun injectDeviceAuthorizer(authorizer: DeviceAuthorizer) {
        authorizer.authorizationManager = authorizationManagerProvider.get()
        authorizer.serviceManager = serviceManagerProvider.get()
        authorizer.deviceInfo = deviceInfoProvider.get()
        authorizer.appSettings = appSettingsProvider.get()
        authorizer.appNavigator = appNavigatorProvider.get()
    }

    fun injectTalveRexPopup(popup: TalveRexPopup) {
        popup.commentsSettings = commentsSettingsProvider.get()
        popup.appConfiguration = appConfigurationProvider.get()
        popup.appSettings = appSettingsProvider.get()
    }

    // The repository is the same comments service that AddCommentView gets as its poster.
    fun injectBaseCommentsThreadView(view: BaseCommentsThreadView) {
        view.repository = commentsServiceProvider.get()
        view.pendingState = appConfigurationProvider.get()
    }

    // Returns the same scoped object as appConfiguration().
    override fun getAccountSession(): AppConfiguration = appConfigurationProvider.get()

    /** The library and settings screens' part of the graph (MyLibraryFragment, settings2.SettingsFragment). */
    val coreComponent: ScreenCoreComponent by lazy { ScreenCoreComponent(this) }
    // The first read of this property, or of coreComponent, creates the ScreenCoreComponent from
    // this component. Kotlin's lazy is synchronized by default, so only one is made.
    val viewModelFactoryProvider: Provider<androidx.lifecycle.ViewModelProvider.Factory> get() = coreComponent.viewModelFactoryProvider
    val settingsRepositoryProvider: Provider<app.preferences.AppPreferences> get() = coreComponent.settingsRepositoryProvider
}
