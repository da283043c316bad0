package app.di4

import app.catalog.ServiceProviderFactory as UserManagerFactory
import ads2.AdsRepository
import ads2.ProviderFactory as AdsRepositoryFactory
import analytics3.ScreenPresenterProvider as AnalyticsTrackerFactory
import analytics3.CompositeAnalyticsTracker
import android.content.Context
import api.ApiClient
import api.AppInfoFactory
import api.CommentsClientFactory
import app.remote.CommonUtils
import app.remote.ConnectivityChecker
import app.auth.AuthorizationManager
import app.auth.ServiceProviderFactory as AuthorizationManagerFactory
import app.auth.DeviceAuthorizer
import banners.AdsProvider
import bindings.CompositeAnalyticsTrackerFactory
import bindings.ContentSourceFactory
import bookmarks.BookmarkRepository
import cache.CatalogCache
import cache.CatalogCacheFactory
import app.cache.SubscriptionCache
import app.cache.SubscriptionCacheFactory
import catalog.CatalogRepository
import catalog.CatalogRepositoryFactory
import catalog.ServiceFactoryAccount
import app.issues3.SubscriptionRepository
import app.cache.SubscriptionRepositoryFactory
import com.google.android.gms.internal.icing.d_2
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileAnalytics
import com.evsanor.pressreader.android.core.analytics.customprofiles.ServiceFactory as CustomProfileAnalyticsFactory
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.views.TalveRexBlock
import comments.CommentsFormatter
import comments.CommentsFormatterFactory
import app.articlecomments.CommentLoader as CommentsService
import comments.CommentsSettings
import comments.CommentsSettingsFactory
import app.library.status.ComponentProvider
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.factories.ServiceFactory as AppSettingsProvider
import app.factories.DeviceInfo
import config.DeviceInfoProvider
import config.OfflineProvider
import config.OfflineProviderFactory
import config.RemoteConfigManager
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
import deeplinks.DeepLinkHolder
import factories.ContextBoundFactory
import factories.IssueArticlesDaoFactory
import factories.RemoteConfigManagerFactory
import factories.SearchRepositoryFactory
import factories.ServerConfigFactory
import factories.ShareTrackerFactory
import factories.ViewFactoryProvider
import app.homefeed.CategoryFeedSource
import app.homefeed.CollectionFeed
import app.homefeed.HomeFeedRepository
import homefeed.SearchIndexHolder
import app.homefeed.SocialProfileFeedSource
import app.dralalia.MirovikManager
import app.dralalia.MirovikManagerFactory
import catalog.SwitchProvider as HttpServiceFactory
import http.JsonService
import http.RequestQueue
import app.info.GeneralAppInfo
import app.article.AutoTranslateController
import purchase3.ReaderDependencies
import app.di7.GsonProvider
import json.ReaderDependenciesFactory
import app.library.MyLibraryCatalog
import app.library.ServiceProviderFactory as MyLibraryCatalogFactory
import links.LinkParser
import mappers.CategoryMapper
import mappers.CategoryMapperFactory
import mappers.ConverterImpl
import mappers.CountryMapper
import mappers.CountryMapperFactory
import mappers.PublicationMapper
import mappers.PublicationMapperFactory
import mappers.RegionMapper
import mappers.RegionMapperFactory
import modules.DataMatrixWriter
import app.component.NetworkModule as ServiceProviderFactory
import app.nav.AppNavigator
import navigation.NavigationHelper
import network.NetworkConfigImpl
import network.NetworkService
import network.RequestLoader
import app.resources.ResourceUrlDownloader as NotificationRepository
import app.permission.PermissionChecker as NetworkPermissionChecker
import app.reader.trial.TrialPresenter
import app.catalog3.ServiceProviderFactory as ConfigFactory
import app.catalog3.ExternalServiceProviderFactory as ModuleProvider
import app.catalog3.ModuleProvider as NewspaperGroupTableProvider
import app.deeplink.DeepLinkProvider as PushProviderFactory
import pw.b_2
import pw.e_2
import pw.g_2
import queue.RequestQueueFactory
import reading.CommentsClient
import reading.TrialNavigator
import app.book.repository.PageViewAnalyticsRepositoryImpl as TrialRepository
import app.book.repository.ServiceFactory as TrialRepositoryFactory
import reading.TrialRouter
import app.search.ui.SearchRepository
import searchresults.LibraryProviderHolder
import searchresults.SearchResultsBinder
import app.config2.ServerClient
import app.config2.ServerConfig
import app.access.ServiceProviderFactory as AccessProviderFactory
import app.access.ServiceReachabilityManager as ContentSource
import services.InterestsRepository
import app.access.ServiceStorage as ProviderFactory
import app.access.StringResolver as ResourceProvider
import app.access.ServiceProvider as ServiceProviderImpl
import app.access.AlertUtils as ServiceRegistry
import api.ApiClient as UserSession
import share.ShareConfigFactory
import app.di.ArticleSharer
import app.di.ServiceBundleFactory as ArticleSharerFactory
import switching.BookmarkRepositoryFactory
import app.providers.SwitchingProvider
import switching.UpdateCheckerFactory
import app.talverex.TalveRexPopup
import tracking.ShareConfig
import tracking.ShareTracker
import app.article.AutoTranslationRepository
import app.article.ArticleProvider as AutoTranslationRepositoryFactory
import app.article.AutoTranslateController as TranslationManager
import updates.UpdateChecker
import network2.RetrofitServiceFactory as UserManager
import ads.ViewFactory
import mapping.ResponseConverter
import java.util.Collections

/**
 * Holds the app-wide dependency graph. Constructor arguments that are not declared as vals are
 * read only while init runs. They reach the rest of the component only through the factories built
 * from them.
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

    val contextProvider: SwitchingProvider
    val appConfigurationProvider: e_2<AppConfiguration>
    val deviceInfoProvider: e_2<DeviceInfo>
    val appSettingsProvider: e_2<AppSettings>
    val providerFactoryProvider: e_2<ProviderFactory>
    val subscriptionCacheProvider: e_2<SubscriptionCache>
    val serviceManagerProvider: e_2<ServiceManager>
    val moduleFactoryProvider: e_2<ConnectivityChecker>
    val contentSourceProvider: e_2<ContentSource>
    val appNavigatorProvider: e_2<AppNavigator>
    val navigationHelperProvider: e_2<NavigationHelper>
    val authorizationManagerProvider: e_2<AuthorizationManager>
    val serviceRegistryProvider: e_2<ServiceRegistry>
    val remoteConfigManagerProvider: e_2<RemoteConfigManager>
    val mirovikManagerProvider: e_2<MirovikManager>
    val mirovikTrackerFactory: ContextBoundFactory
    val analyticsTrackerProvider: e_2<CompositeAnalyticsTracker>
    val autoTranslationRepositoryProvider: e_2<AutoTranslationRepository>
    val serverConfigProvider: e_2<ServerConfig>
    val notificationRepositoryProvider: e_2<NotificationRepository>
    val resourceProviderProvider: e_2<ResourceProvider>
    val networkPermissionCheckerProvider: e_2<NetworkPermissionChecker>
    val adsProviderProvider: e_2<AdsProvider>
    val searchRepositoryProvider: e_2<SearchRepository>
    val shareConfigProvider: e_2<ShareConfig>
    val shareTrackerProvider: e_2<ShareTracker>
    val trialRouterProvider: e_2<TrialRouter>
    val generalAppInfoProvider: e_2<GeneralAppInfo>
    val serverClientProvider: e_2<ServerClient>
    val adsRepositoryProvider: e_2<AdsRepository>
    val readerServiceFactory: ReaderServiceFactory
    val gsonProvider: e_2<Gson>
    val httpFactory: ContextBoundFactory
    val jsonServiceProvider: e_2<JsonService>
    val newspaperGroupTableProvider: e_2<NewspaperGroupTable>
    val newspaperDaoProvider: e_2<NewspaperDao>
    val articleSharerProvider: e_2<ArticleSharer>
    val commentsClientProvider: e_2<CommentsClient>
    val settingsFactory: SettingsFactory
    val userManagerProvider: e_2<UserManager>
    val userSessionProvider: e_2<UserSession>
    val trialRepositoryFactory: TrialRepositoryFactory
    val trialRepositoryProvider: e_2<TrialRepository>
    val myLibraryCatalogProvider: e_2<MyLibraryCatalog>
    val updateCheckerProvider: e_2<UpdateChecker>
    val readerDependenciesProvider: e_2<ReaderDependencies>
    val feedReaderDependenciesProvider: e_2<ReaderDependencies>
    val appInfoFactory: AppInfoFactory
    val bookmarkRepositoryProvider: e_2<BookmarkRepository>
    val translationManagerProvider: e_2<TranslationManager>
    val commentsSettingsProvider: e_2<CommentsSettings>
    val commentsServiceProvider: e_2<CommentsService>
    val commentsFormatterProvider: e_2<CommentsFormatter>
    val viewFactoryProvider: ViewFactoryProvider
    val newspapersToCategoriesTableProvider: e_2<NewspapersToCategoriesTable>
    val newspapersToCountriesTableProvider: e_2<NewspapersToCountriesTable>
    val issueArticlesDaoProvider: e_2<IssueArticlesDao>
    val requestQueueProvider: e_2<RequestQueue>
    val customProfileAnalyticsProvider: e_2<CustomProfileAnalytics>
    val networkServiceProvider: e_2<NetworkService>
    val catalogCacheProvider: e_2<CatalogCache>
    val publicationMapperProvider: e_2<PublicationMapper>
    val categoryMapperProvider: e_2<CategoryMapper>
    val countryMapperProvider: e_2<CountryMapper>
    val catalogRepositoryProvider: e_2<CatalogRepository>
    val offlineProviderProvider: e_2<OfflineProvider>
    val pushProviderFactory: PushProviderFactory
    val requestLoaderProvider: e_2<RequestLoader>
    val moduleProvider: ModuleProvider
    val regionMapperProvider: e_2<RegionMapper>
    val subscriptionRepositoryProvider: e_2<SubscriptionRepository>

    /**
     * Order matters. Each provider is passed by reference into the factories built after it, and
     * Kotlin rejects reading a val before its assignment. Build a dependency before anything that
     * takes it. Several factory classes are reused for unrelated types and told apart only by
     * their arguments: ConfigFactory yields both networkPermissionChecker and userSession, and
     * SettingsFactory yields moduleFactory, settingsFactory and commentsService. Go by the field
     * type, not the factory class name.
     */
    init {
        // Nearly every later factory takes this context provider, so it has to come first.
        contextProvider = SwitchingProvider(1, contextHolder)
        appConfigurationProvider = b_2.b(ComponentProvider(contextProvider, 2))
        deviceInfoProvider = b_2.b(app.factories.ContextProvider(contextProvider))
        appSettingsProvider = b_2.b(AppSettingsProvider(contextProvider, appConfigurationProvider, deviceInfoProvider))
        providerFactoryProvider = b_2.b(AccessProviderFactory(contextProvider, appSettingsProvider, deviceInfoProvider, appConfigurationProvider))
        // The same subscription cache field is handed to the service manager here and to the
        // subscription repository at the end of init. Both receive this one wrapper object.
        subscriptionCacheProvider = b_2.b(SubscriptionCacheFactory.InstanceHolder.INSTANCE)
        serviceManagerProvider = b_2.b(ServiceProviderImpl(contextProvider, providerFactoryProvider, deviceInfoProvider, appConfigurationProvider, subscriptionCacheProvider, 0))
        moduleFactoryProvider = b_2.b(SettingsFactory.of(appConfigurationProvider))
        contentSourceProvider = b_2.b(ContentSourceFactory.create(moduleFactoryProvider, serviceManagerProvider))
        appNavigatorProvider = b_2.b(ServiceFactory(myLocationClickListener, contextProvider, appConfigurationProvider, serviceManagerProvider, contentSourceProvider))
        navigationHelperProvider = b_2.b(NavigationFactory(myLocationClickListener, appNavigatorProvider, serviceManagerProvider, contentSourceProvider))
        // This HTTP factory is local and goes only to the authorization manager. It is a separate
        // object from the HttpServiceFactory behind jsonServiceProvider, which is built with 0 and
        // httpFactory instead.
        val authHttpServiceFactory = HttpServiceFactory(1, contextHolder)
        authorizationManagerProvider = b_2.b(AuthorizationManagerFactory(appSettingsProvider, deviceInfoProvider, serviceManagerProvider, authHttpServiceFactory))
        serviceRegistryProvider = b_2.b(app.access.ProviderFactory.SingletonHolder.INSTANCE)
        remoteConfigManagerProvider = b_2.b(RemoteConfigManagerFactory(contextProvider, serviceManagerProvider))
        mirovikManagerProvider = b_2.b(MirovikManagerFactory(contextProvider, contentSourceProvider, appConfigurationProvider, appSettingsProvider, serviceRegistryProvider, remoteConfigManagerProvider))
        // The tracker factory depends on the mirovik manager, so it must follow
        // mirovikManagerProvider.
        val analyticsTrackerFactory = AnalyticsTrackerFactory(mirovikManagerProvider, 0)
        mirovikTrackerFactory = ContextBoundFactory(contextHolder, analyticsTrackerFactory, 2)
        val setFactoryInit = g_2.c
        // The mirovik trackers are the only contribution to the tracker set
        val individualProviders = Collections.emptyList<Any>()
        // The capacity of 1 matches the single entry added below. The list still grows if more
        // tracker factories are appended.
        val collectionProviders = ArrayList<Any>(1)
        collectionProviders.add(mirovikTrackerFactory)
        // The set factory gets zero individual providers and one collection provider. With the
        // current lists, the composite tracker draws only on mirovik trackers.
        val trackerSetFactory = g_2<Any>(individualProviders, collectionProviders)
        analyticsTrackerProvider = b_2.b(CompositeAnalyticsTrackerFactory(trackerSetFactory, 1))
        autoTranslationRepositoryProvider = b_2.b(AutoTranslationRepositoryFactory(appConfigurationProvider, appSettingsProvider, analyticsTrackerProvider))
        serverConfigProvider = b_2.b(ServerConfigFactory(contextHolder, contextProvider, 3))
        // The notification repository comes from AdsRepositoryFactory with deviceInfoProvider and
        // 1. The ads repository below uses the same class with appConfigurationProvider and 0.
        // Keep the two argument lists distinct.
        notificationRepositoryProvider = b_2.b(AdsRepositoryFactory(contextProvider, deviceInfoProvider, serviceManagerProvider, 1))
        resourceProviderProvider = b_2.b(ModuleProvider(commonUtils, contextProvider, 2))
        networkPermissionCheckerProvider = b_2.b(ConfigFactory(commonUtils, contextProvider, 2))
        adsProviderProvider = b_2.b(AdsProviderFactory(commonUtils, contextProvider))
        searchRepositoryProvider = b_2.b(SearchRepositoryFactory(contextHolder, providerFactoryProvider, 1))
        shareConfigProvider = b_2.b(ShareConfigFactory(1, appConfigurationProvider))
        shareTrackerProvider = b_2.b(ShareTrackerFactory(contextHolder, shareConfigProvider, 1))
        trialRouterProvider = b_2.b(ContextServiceFactory(contextHolder, contextProvider, serviceManagerProvider))
        generalAppInfoProvider = b_2.b(AppInfoFactory(2, contextHolder))
        serverClientProvider = b_2.b(NetworkServiceFactory(contextHolder, contextProvider, generalAppInfoProvider, serverConfigProvider))
        adsRepositoryProvider = b_2.b(AdsRepositoryFactory(contextProvider, appConfigurationProvider, serviceManagerProvider, 0))
        // Kept unwrapped and passed straight to ArticleSharerFactory. readerDependenciesProvider
        // further down is a different ReaderServiceFactory instance with other arguments.
        readerServiceFactory = ReaderServiceFactory(analyticsTrackers, appConfigurationProvider, 1)
        gsonProvider = b_2.b(GsonProvider(serviceProviderFactory))
        // httpFactory needs both context and Gson, so gsonProvider has to exist first.
        httpFactory = ContextBoundFactory(contextProvider, gsonProvider)
        jsonServiceProvider = b_2.b(HttpServiceFactory(0, httpFactory))
        newspaperGroupTableProvider = b_2.b(NewspaperGroupTableProvider(1, providerFactoryProvider))
        // The newspaper DAO depends on the JSON service and the group table, so both are built
        // just before it.
        newspaperDaoProvider = b_2.b(RepositoryProvider(serviceManagerProvider, jsonServiceProvider, appConfigurationProvider, newspaperGroupTableProvider))
        articleSharerProvider = b_2.b(ArticleSharerFactory(readerServiceFactory, newspaperDaoProvider, analyticsTrackerProvider))
        commentsClientProvider = b_2.b(CommentsClientFactory(contextProvider, serviceManagerProvider, 1))
        settingsFactory = SettingsFactory(contextProvider, 0)
        userManagerProvider = b_2.b(UserManagerFactory(serviceProviderFactory, contextProvider, deviceInfoProvider, gsonProvider))
        userSessionProvider = b_2.b(ConfigFactory(serviceProviderFactory, userManagerProvider, 1))
        // The unwrapped factory stays as a field, while consumers use trialRepositoryProvider. The
        // two fields refer to different objects.
        trialRepositoryFactory = TrialRepositoryFactory(settingsFactory, userSessionProvider, serviceManagerProvider, contentSourceProvider, 0)
        trialRepositoryProvider = b_2.b(trialRepositoryFactory)
        myLibraryCatalogProvider = b_2.b(MyLibraryCatalogFactory(serviceManagerProvider))
        updateCheckerProvider = b_2.b(UpdateCheckerFactory(contextProvider, trialRouterProvider, 1))
        // Two separate ReaderDependencies sources are built here. readerDependencies() returns
        // this one. Feed sources, the search index, the home feed and the app container all
        // receive feedReaderDependenciesProvider instead.
        readerDependenciesProvider = b_2.b(ReaderServiceFactory(dataMatrixWriter, contextProvider, 0))
        feedReaderDependenciesProvider = b_2.b(ReaderDependenciesFactory(dataMatrixWriter, contextProvider, 1))
        appInfoFactory = AppInfoFactory(0, contentSourceProvider)
        bookmarkRepositoryProvider = b_2.b(BookmarkRepositoryFactory(appInfoFactory, 1))
        // The translation manager is built by TrialRepositoryFactory with its own five-argument
        // list ending in 1. It shares nothing with trialRepositoryFactory above. It needs
        // autoTranslationRepositoryProvider, so it must follow that field.
        translationManagerProvider = b_2.b(TrialRepositoryFactory(contentSourceProvider, mirovikManagerProvider, appConfigurationProvider, autoTranslationRepositoryProvider, 1))
        commentsSettingsProvider = b_2.b(CommentsSettingsFactory.InstanceHolder.INSTANCE)
        commentsServiceProvider = b_2.b(SettingsFactory(serviceManagerProvider, 2))
        commentsFormatterProvider = b_2.b(CommentsFormatterFactory.InstanceHolder.INSTANCE)
        // Stored unwrapped. The app container reads it through b_2.a, while viewFactory() picks
        // directly from itemPair.
        viewFactoryProvider = ViewFactoryProvider(itemPair, appConfigurationProvider, 2)
        newspapersToCategoriesTableProvider = b_2.b(NewspapersToCategoriesTableProvider.InstanceHolder.INSTANCE)
        newspapersToCountriesTableProvider = b_2.b(NewspapersToCountriesTableProvider.InstanceHolder.INSTANCE)
        issueArticlesDaoProvider = b_2.b(IssueArticlesDaoFactory(contextHolder, providerFactoryProvider, 2))
        requestQueueProvider = b_2.b(RequestQueueFactory(2, issueArticlesDaoProvider))
        customProfileAnalyticsProvider = b_2.b(CustomProfileAnalyticsFactory(contextProvider, 0))
        // The network service is built by ServerConfigFactory from the server client and general
        // app info, so both must already be assigned. It feeds the catalog repository.
        networkServiceProvider = b_2.b(ServerConfigFactory(serverClientProvider, generalAppInfoProvider))
        catalogCacheProvider = b_2.b(CatalogCacheFactory.InstanceHolder.INSTANCE)
        publicationMapperProvider = b_2.b(PublicationMapperFactory.InstanceHolder.INSTANCE)
        categoryMapperProvider = b_2.b(CategoryMapperFactory.InstanceHolder.INSTANCE)
        countryMapperProvider = b_2.b(CountryMapperFactory.InstanceHolder.INSTANCE)
        catalogRepositoryProvider = b_2.b(CatalogRepositoryFactory(networkServiceProvider, catalogCacheProvider, publicationMapperProvider, categoryMapperProvider, countryMapperProvider))
        offlineProviderProvider = b_2.b(OfflineProviderFactory(contextProvider, appConfigurationProvider, remoteConfigManagerProvider))
        pushProviderFactory = PushProviderFactory(appConfigurationProvider, myLibraryCatalogProvider, resourceProviderProvider, serviceManagerProvider)
        requestLoaderProvider = b_2.b(ComponentProvider(serverClientProvider, 3))
        // This ModuleProvider is a separate object from the one behind resourceProviderProvider
        // and takes different arguments. It goes unwrapped into the subscription repository.
        moduleProvider = ModuleProvider(contentKeyHolder, serviceManagerProvider, 1)
        regionMapperProvider = b_2.b(RegionMapperFactory.InstanceHolder.INSTANCE)
        // This comes last because it needs the request loader, the shared subscription cache,
        // moduleProvider and the region mapper.
        subscriptionRepositoryProvider = b_2.b(SubscriptionRepositoryFactory(requestLoaderProvider, subscriptionCacheProvider, moduleProvider, regionMapperProvider, appConfigurationProvider))
    }

    /**
     * The feed injection points all receive feedReaderDependenciesProvider, not
     * readerDependenciesProvider.
     */
    override fun injectCollectionFeed(collectionFeed: CollectionFeed) { collectionFeed.readerDependencies = feedReaderDependenciesProvider.get() }
    override fun mirovikManager(): MirovikManager = mirovikManagerProvider.get()
    /**
     * Each call builds a new NetworkConfigImpl, ConverterImpl and ResponseConverter. Only the
     * configuration, device info and server client come from shared providers.
     */
    override fun serviceFactoryAccount(): ServiceFactoryAccount {
        val appConfiguration = appConfigurationProvider.get()
        val context = contextHolder.context
        d_2.h(context)
        val generalInfo = deviceInfoProvider.get()
        val requestHelper = serverClientProvider.get()
        val networkConfig = NetworkConfigImpl(appConfiguration, requestHelper, generalInfo, context)
        val converter = ConverterImpl()
        val responseConverter = ResponseConverter()
        return ServiceFactoryAccount(networkConfig, converter, responseConverter)
    }

    override fun injectInterestsRepository(interestsRepository: InterestsRepository) {
        interestsRepository.appSettings = appSettingsProvider.get()
        interestsRepository.analyticsTracker = analyticsTrackerProvider.get()
    }

    /**
     * The context comes from the holder on every call, not from contextProvider. It is passed
     * through d_2.h before it is returned.
     */
    override fun context(): Context {
        val context = contextHolder.context
        d_2.h(context)
        return context
    }

    override fun generalAppInfo(): GeneralAppInfo = generalAppInfoProvider.get()
    override fun appSettings(): AppSettings = appSettingsProvider.get()
    override fun deviceInfo(): DeviceInfo = deviceInfoProvider.get()
    override fun notificationRepository(): NotificationRepository = notificationRepositoryProvider.get()
    override fun trialRouter(): TrialRouter = trialRouterProvider.get()
    override fun injectSearchResultsBinder(binder: SearchResultsBinder) { binder.commentsSettings = commentsSettingsProvider.get() }
    override fun shareTracker(): ShareTracker = shareTrackerProvider.get()
    override fun newspaperDao(): NewspaperDao = newspaperDaoProvider.get()
    override fun injectAddCommentView(view: AddCommentView) { view.commentsService = commentsServiceProvider.get() }
    override fun autoTranslationRepository(): AutoTranslationRepository = autoTranslationRepositoryProvider.get()
    override fun injectTalveRexBlock(block: TalveRexBlock) {
        block.commentsSettings = commentsSettingsProvider.get()
        block.appConfiguration = appConfigurationProvider.get()
        block.appSettings = appSettingsProvider.get()
        block.serviceManager = serviceManagerProvider.get()
    }

    override fun injectCategoryFeedSource(source: CategoryFeedSource) { source.readerDependencies = feedReaderDependenciesProvider.get() }
    override fun providerFactory(): ProviderFactory = providerFactoryProvider.get()
    override fun serverClient(): ServerClient = serverClientProvider.get()
    /**
     * The container is filled from the component's own provider fields, so it is wired the same
     * way as the accessors. Some fields are set through b_2.a on the provider and others through
     * get(). Keep each field's form as it stands when editing this list.
     */
    fun injectAppContainer(appContainer: AppContainer) {
        val context = contextHolder.context
        d_2.h(context)
        appContainer.context = context
        appContainer.appSettings = b_2.a(appSettingsProvider)
        appContainer.providerFactory = providerFactoryProvider.get()
        appContainer.myLibraryCatalog = b_2.a(myLibraryCatalogProvider)
        appContainer.notificationRepository = b_2.a(notificationRepositoryProvider)
        appContainer.viewFactory = b_2.a(viewFactoryProvider)
        appContainer.serviceRegistry = b_2.a(serviceRegistryProvider)
        appContainer.appConfiguration = b_2.a(appConfigurationProvider)
        appContainer.newspapersToCategoriesTable = b_2.a(newspapersToCategoriesTableProvider)
        appContainer.newspapersToCountriesTable = b_2.a(newspapersToCountriesTableProvider)
        appContainer.appNavigator = b_2.a(appNavigatorProvider)
        appContainer.navigationHelper = b_2.a(navigationHelperProvider)
        appContainer.newspaperDao = b_2.a(newspaperDaoProvider)
        appContainer.newspaperGroupTable = b_2.a(newspaperGroupTableProvider)
        appContainer.searchRepository = b_2.a(searchRepositoryProvider)
        appContainer.requestQueue = b_2.a(requestQueueProvider)
        appContainer.analyticsTracker = analyticsTrackerProvider.get()
        appContainer.shareTracker = shareTrackerProvider.get()
        appContainer.customProfileAnalytics = b_2.a(customProfileAnalyticsProvider)
        appContainer.bookmarkRepository = b_2.a(bookmarkRepositoryProvider)
        appContainer.mirovikManager = b_2.a(mirovikManagerProvider)
        appContainer.translationManager = translationManagerProvider.get()
        appContainer.deviceInfo = deviceInfoProvider.get()
        appContainer.serviceManager = b_2.a(serviceManagerProvider)
        appContainer.contentSource = b_2.a(contentSourceProvider)
        appContainer.authorizationManager = b_2.a(authorizationManagerProvider)
        appContainer.commentsSettings = commentsSettingsProvider.get()
        appContainer.catalogRepository = b_2.a(catalogRepositoryProvider)
        appContainer.readerDependencies = b_2.a(feedReaderDependenciesProvider)
        appContainer.adsRepository = adsRepositoryProvider.get()
        appContainer.trialRouter = trialRouterProvider.get()
        appContainer.trialRepository = trialRepositoryProvider.get()
        appContainer.commentsClient = b_2.a(commentsClientProvider)
        appContainer.remoteConfigManager = b_2.a(remoteConfigManagerProvider)
        appContainer.offlineProvider = b_2.a(offlineProviderProvider)
        appContainer.pushProvider = b_2.a(pushProviderFactory)
        appContainer.articleSharer = articleSharerProvider.get()
    }

    override fun serviceManager(): ServiceManager = serviceManagerProvider.get()
    override fun networkPermissionChecker(): NetworkPermissionChecker = networkPermissionCheckerProvider.get()
    /**
     * A new ApiClient is created on every call. Each caller, including every TrialPresenter, gets
     * its own instance over the shared service manager.
     */
    override fun apiClient(): ApiClient {
        val serviceManager = serviceManagerProvider.get()
        return ApiClient(serviceManager)
    }

    override fun injectSocialProfileFeedSource(source: SocialProfileFeedSource) { source.readerDependencies = feedReaderDependenciesProvider.get() }
    override fun authorizationManager(): AuthorizationManager = authorizationManagerProvider.get()
    override fun resourceProvider(): ResourceProvider = resourceProviderProvider.get()
    override fun myLibraryCatalog(): MyLibraryCatalog = myLibraryCatalogProvider.get()
    override fun serverConfig(): ServerConfig = serverConfigProvider.get()
    /**
     * The view factory is chosen at injection time from the current configuration. A new
     * TrialNavigator is made for each view.
     */
    override fun injectArticleDetailsView(view: ArticleDetailsView) {
        view.viewFactory = viewFactory()
        view.updateChecker = updateCheckerProvider.get()
        val context = contextHolder.context
        d_2.h(context)
        view.trialNavigator = TrialNavigator(context)
        view.trialRouter = trialRouterProvider.get()
        view.bookmarkRepository = bookmarkRepositoryProvider.get()
        view.adsRepository = adsRepositoryProvider.get()
        view.translationManager = translationManagerProvider.get()
    }

    override fun injectLibraryProviderHolder(holder: LibraryProviderHolder) { holder.commentsSettings = commentsSettingsProvider.get() }
    override fun injectAutoTranslateController(controller: AutoTranslateController) { controller.commentsFormatter = commentsFormatterProvider.get() }
    override fun injectSearchIndexHolder(holder: SearchIndexHolder) { holder.readerDependencies = feedReaderDependenciesProvider.get() }
    override fun analyticsTracker(): CompositeAnalyticsTracker = analyticsTrackerProvider.get()
    /**
     * Every holder gets a new DeepLinkResolver and LinkParser, while the four services are taken
     * from the shared providers.
     */
    override fun injectDeepLinkHolder(holder: DeepLinkHolder) {
        holder.deepLinkResolver = DeepLinkResolver(
            appConfigurationProvider.get(),
            myLibraryCatalogProvider.get(),
            resourceProviderProvider.get(),
            serviceManagerProvider.get(),
            LinkParser()
        )
    }

    override fun adsRepository(): AdsRepository = adsRepositoryProvider.get()
    /**
     * apiClient() builds a new client here, unlike the repositories, which come from providers.
     */
    override fun injectTrialPresenter(presenter: TrialPresenter) {
        presenter.apiClient = apiClient()
        presenter.subscriptionRepository = subscriptionRepositoryProvider.get()
        presenter.catalogRepository = catalogRepositoryProvider.get()
    }

    /**
     * The flag is read on every call, so a configuration change affects only views injected
     * afterwards. For example, alternateViews = true returns itemPair.second and false returns
     * itemPair.first.
     */
    override fun viewFactory(): ViewFactory {
        val appConfiguration = appConfigurationProvider.get()
        val pair = itemPair
        val viewFactory: ViewFactory
        if (appConfiguration.features.alternateViews) {
            viewFactory = pair.second
        } else {
            viewFactory = pair.first
        }
        d_2.h(viewFactory)
        return viewFactory
    }

    override fun appNavigator(): AppNavigator = appNavigatorProvider.get()
    override fun readerDependencies(): ReaderDependencies = readerDependenciesProvider.get()
    override fun injectHomeFeedRepository(repository: HomeFeedRepository) { repository.readerDependencies = feedReaderDependenciesProvider.get() }
    /**
     * All five fields come from providers also used by injectAppContainer, so the authorizer is
     * wired from the same sources.
     */
    override fun injectDeviceAuthorizer(authorizer: DeviceAuthorizer) {
        authorizer.authorizationManager = authorizationManagerProvider.get()
        authorizer.serviceManager = serviceManagerProvider.get()
        authorizer.deviceInfo = deviceInfoProvider.get()
        authorizer.appSettings = appSettingsProvider.get()
        authorizer.appNavigator = appNavigatorProvider.get()
    }

    override fun injectTalveRexPopup(popup: TalveRexPopup) {
        popup.commentsSettings = commentsSettingsProvider.get()
        popup.appConfiguration = appConfigurationProvider.get()
        popup.appSettings = appSettingsProvider.get()
    }

    override fun injectBaseCommentsThreadView(view: BaseCommentsThreadView) {
        view.commentsService = commentsServiceProvider.get()
        view.appConfiguration = appConfigurationProvider.get()
    }

    override fun updateChecker(): UpdateChecker = updateCheckerProvider.get()
    override fun commentsClient(): CommentsClient = commentsClientProvider.get()
    override fun appConfiguration(): AppConfiguration = appConfigurationProvider.get()
}
