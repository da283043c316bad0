package app.di4

import app.catalog.ServiceProviderFactory as UserManagerFactory
import ads2.AdsRepository
import ads2.ProviderFactory as AdsRepositoryFactory
import analytics3.ScreenPresenterProvider as AnalyticsTrackerFactory
import analytics3.CompositeAnalyticsTracker
import android.content.Context
import app.api.ApiClient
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
import app.factories.DeviceInfoProvider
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
import dagger.internal.DoubleCheck
import javax.inject.Provider
import dagger.internal.SetFactory
import queue.RequestQueueFactory
import reading.CommentsClient
import reading.TrialNavigator
import app.book.repository.PageViewAnalyticsRepositoryImpl as TrialRepository
import app.book.repository.ServiceFactory as TrialRepositoryFactory
import reading.TrialRouter
import com.evsanor.pressreader.android.publications.model.SearchRepository
import searchresults.LibraryProviderHolder
import searchresults.SearchResultsBinder
import app.config2.ServerClient
import app.config2.ServerConfig
import app.access.ServiceProviderFactory as AccessProviderFactory
import app.access.ServiceReachabilityManager as ContentSource
import app.book.repository.InterestsRepository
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
    val mirovikTrackerFactory: ContextBoundFactory
    val analyticsTrackerProvider: Provider<CompositeAnalyticsTracker>
    val autoTranslationRepositoryProvider: Provider<AutoTranslationRepository>
    val serverConfigProvider: Provider<ServerConfig>
    val notificationRepositoryProvider: Provider<NotificationRepository>
    val resourceProviderProvider: Provider<ResourceProvider>
    val networkPermissionCheckerProvider: Provider<NetworkPermissionChecker>
    val adsProviderProvider: Provider<AdsProvider>
    val searchRepositoryProvider: Provider<SearchRepository>
    val shareConfigProvider: Provider<ShareConfig>
    val shareTrackerProvider: Provider<ShareTracker>
    val trialRouterProvider: Provider<TrialRouter>
    val generalAppInfoProvider: Provider<GeneralAppInfo>
    val serverClientProvider: Provider<ServerClient>
    val adsRepositoryProvider: Provider<AdsRepository>
    val readerServiceFactory: ReaderServiceFactory
    val gsonProvider: Provider<Gson>
    val httpFactory: ContextBoundFactory
    val jsonServiceProvider: Provider<JsonService>
    val newspaperGroupTableProvider: Provider<NewspaperGroupTable>
    val newspaperDaoProvider: Provider<NewspaperDao>
    val articleSharerProvider: Provider<ArticleSharer>
    val commentsClientProvider: Provider<CommentsClient>
    val settingsFactory: SettingsFactory
    val userManagerProvider: Provider<UserManager>
    val userSessionProvider: Provider<UserSession>
    val trialRepositoryFactory: TrialRepositoryFactory
    val trialRepositoryProvider: Provider<TrialRepository>
    val myLibraryCatalogProvider: Provider<MyLibraryCatalog>
    val updateCheckerProvider: Provider<UpdateChecker>
    val readerDependenciesProvider: Provider<ReaderDependencies>
    val feedReaderDependenciesProvider: Provider<ReaderDependencies>
    val appInfoFactory: AppInfoFactory
    val bookmarkRepositoryProvider: Provider<BookmarkRepository>
    val translationManagerProvider: Provider<TranslationManager>
    val commentsSettingsProvider: Provider<CommentsSettings>
    val commentsServiceProvider: Provider<CommentsService>
    val commentsFormatterProvider: Provider<CommentsFormatter>
    val viewFactoryProvider: ViewFactoryProvider
    val newspapersToCategoriesTableProvider: Provider<NewspapersToCategoriesTable>
    val newspapersToCountriesTableProvider: Provider<NewspapersToCountriesTable>
    val issueArticlesDaoProvider: Provider<IssueArticlesDao>
    val requestQueueProvider: Provider<RequestQueue>
    val customProfileAnalyticsProvider: Provider<CustomProfileAnalytics>
    val networkServiceProvider: Provider<NetworkService>
    val catalogCacheProvider: Provider<CatalogCache>
    val publicationMapperProvider: Provider<PublicationMapper>
    val categoryMapperProvider: Provider<CategoryMapper>
    val countryMapperProvider: Provider<CountryMapper>
    val catalogRepositoryProvider: Provider<CatalogRepository>
    val offlineProviderProvider: Provider<OfflineProvider>
    val pushProviderFactory: PushProviderFactory
    val requestLoaderProvider: Provider<RequestLoader>
    val moduleProvider: ModuleProvider
    val regionMapperProvider: Provider<RegionMapper>
    val subscriptionRepositoryProvider: Provider<SubscriptionRepository>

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
        val setFactoryInit = SetFactory.empty<Any>()
        // The mirovik trackers are the only contribution to the tracker set
        val individualProviders = Collections.emptyList<Any>()
        // The capacity of 1 matches the single entry added below. The list still grows if more
        // tracker factories are appended.
        val collectionProviders = ArrayList<Any>(1)
        collectionProviders.add(mirovikTrackerFactory)
        // The set factory gets zero individual providers and one collection provider. With the
        // current lists, the composite tracker draws only on mirovik trackers.
        val trackerSetFactory = SetFactory.builder<Any>(individualProviders.size, collectionProviders.size)
            .apply { @Suppress("UNCHECKED_CAST") collectionProviders.forEach { addCollectionProvider(it as javax.inject.Provider<Collection<Any>>) } }.build()
        analyticsTrackerProvider = DoubleCheck.provider(CompositeAnalyticsTrackerFactory(trackerSetFactory, 1))
        autoTranslationRepositoryProvider = DoubleCheck.provider(AutoTranslationRepositoryFactory(appConfigurationProvider, appSettingsProvider, analyticsTrackerProvider))
        serverConfigProvider = DoubleCheck.provider(ServerConfigFactory(contextHolder, contextProvider, 3))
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
        gsonProvider = DoubleCheck.provider(GsonProvider(serviceProviderFactory))
        // httpFactory needs both context and Gson, so gsonProvider has to exist first.
        httpFactory = ContextBoundFactory(contextProvider, gsonProvider)
        jsonServiceProvider = DoubleCheck.provider(HttpServiceFactory(0, httpFactory))
        newspaperGroupTableProvider = DoubleCheck.provider(NewspaperGroupTableProvider(1, providerFactoryProvider))
        // The newspaper DAO depends on the JSON service and the group table, so both are built
        // just before it.
        newspaperDaoProvider = DoubleCheck.provider(RepositoryProvider(serviceManagerProvider, jsonServiceProvider, appConfigurationProvider, newspaperGroupTableProvider))
        articleSharerProvider = DoubleCheck.provider(ArticleSharerFactory(readerServiceFactory, newspaperDaoProvider, analyticsTrackerProvider))
        commentsClientProvider = DoubleCheck.provider(CommentsClientFactory(contextProvider, serviceManagerProvider, 1))
        settingsFactory = SettingsFactory(contextProvider, 0)
        userManagerProvider = DoubleCheck.provider(UserManagerFactory(serviceProviderFactory, contextProvider, deviceInfoProvider, gsonProvider))
        userSessionProvider = DoubleCheck.provider(ConfigFactory(serviceProviderFactory, userManagerProvider, 1))
        // The unwrapped factory stays as a field, while consumers use trialRepositoryProvider. The
        // two fields refer to different objects.
        trialRepositoryFactory = TrialRepositoryFactory(settingsFactory, userSessionProvider, serviceManagerProvider, contentSourceProvider, 0)
        trialRepositoryProvider = DoubleCheck.provider(trialRepositoryFactory)
        myLibraryCatalogProvider = DoubleCheck.provider(MyLibraryCatalogFactory(serviceManagerProvider))
        updateCheckerProvider = DoubleCheck.provider(UpdateCheckerFactory(contextProvider, trialRouterProvider, 1))
        // Two separate ReaderDependencies sources are built here. readerDependencies() returns
        // this one. Feed sources, the search index, the home feed and the app container all
        // receive feedReaderDependenciesProvider instead.
        readerDependenciesProvider = DoubleCheck.provider(ReaderServiceFactory(dataMatrixWriter, contextProvider, 0))
        feedReaderDependenciesProvider = DoubleCheck.provider(ReaderDependenciesFactory(dataMatrixWriter, contextProvider, 1))
        appInfoFactory = AppInfoFactory(0, contentSourceProvider)
        bookmarkRepositoryProvider = DoubleCheck.provider(BookmarkRepositoryFactory(appInfoFactory, 1))
        // The translation manager is built by TrialRepositoryFactory with its own five-argument
        // list ending in 1. It shares nothing with trialRepositoryFactory above. It needs
        // autoTranslationRepositoryProvider, so it must follow that field.
        translationManagerProvider = DoubleCheck.provider(TrialRepositoryFactory(contentSourceProvider, mirovikManagerProvider, appConfigurationProvider, autoTranslationRepositoryProvider, 1))
        commentsSettingsProvider = DoubleCheck.provider(CommentsSettingsFactory.InstanceHolder.INSTANCE)
        commentsServiceProvider = DoubleCheck.provider(SettingsFactory(serviceManagerProvider, 2))
        commentsFormatterProvider = DoubleCheck.provider(CommentsFormatterFactory.InstanceHolder.INSTANCE)
        // Stored unwrapped. The app container reads it through DoubleCheck.a, while viewFactory() picks
        // directly from itemPair.
        viewFactoryProvider = ViewFactoryProvider(itemPair, appConfigurationProvider, 2)
        newspapersToCategoriesTableProvider = DoubleCheck.provider(NewspapersToCategoriesTableProvider.InstanceHolder.INSTANCE)
        newspapersToCountriesTableProvider = DoubleCheck.provider(NewspapersToCountriesTableProvider.InstanceHolder.INSTANCE)
        issueArticlesDaoProvider = DoubleCheck.provider(IssueArticlesDaoFactory(contextHolder, providerFactoryProvider, 2))
        requestQueueProvider = DoubleCheck.provider(RequestQueueFactory(2, issueArticlesDaoProvider))
        customProfileAnalyticsProvider = DoubleCheck.provider(CustomProfileAnalyticsFactory(contextProvider, 0))
        // The network service is built by ServerConfigFactory from the server client and general
        // app info, so both must already be assigned. It feeds the catalog repository.
        networkServiceProvider = DoubleCheck.provider(ServerConfigFactory(serverClientProvider, generalAppInfoProvider))
        catalogCacheProvider = DoubleCheck.provider(CatalogCacheFactory.InstanceHolder.INSTANCE)
        publicationMapperProvider = DoubleCheck.provider(PublicationMapperFactory.InstanceHolder.INSTANCE)
        categoryMapperProvider = DoubleCheck.provider(CategoryMapperFactory.InstanceHolder.INSTANCE)
        countryMapperProvider = DoubleCheck.provider(CountryMapperFactory.InstanceHolder.INSTANCE)
        catalogRepositoryProvider = DoubleCheck.provider(CatalogRepositoryFactory(networkServiceProvider, catalogCacheProvider, publicationMapperProvider, categoryMapperProvider, countryMapperProvider))
        offlineProviderProvider = DoubleCheck.provider(OfflineProviderFactory(contextProvider, appConfigurationProvider, remoteConfigManagerProvider))
        pushProviderFactory = PushProviderFactory(appConfigurationProvider, myLibraryCatalogProvider, resourceProviderProvider, serviceManagerProvider)
        requestLoaderProvider = DoubleCheck.provider(ComponentProvider(serverClientProvider, 3))
        // This ModuleProvider is a separate object from the one behind resourceProviderProvider
        // and takes different arguments. It goes unwrapped into the subscription repository.
        moduleProvider = ModuleProvider(contentKeyHolder, serviceManagerProvider, 1)
        regionMapperProvider = DoubleCheck.provider(RegionMapperFactory.InstanceHolder.INSTANCE)
        // This comes last because it needs the request loader, the shared subscription cache,
        // moduleProvider and the region mapper.
        subscriptionRepositoryProvider = DoubleCheck.provider(SubscriptionRepositoryFactory(requestLoaderProvider, subscriptionCacheProvider, moduleProvider, regionMapperProvider, appConfigurationProvider))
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
     * way as the accessors. Some fields are set through DoubleCheck.a on the provider and others through
     * get(). Keep each field's form as it stands when editing this list.
     */
    fun injectAppContainer(appContainer: AppContainer) {
        val context = contextHolder.context
        d_2.h(context)
        appContainer.context = context
        appContainer.appSettings = DoubleCheck.lazy(appSettingsProvider)
        appContainer.providerFactory = providerFactoryProvider.get()
        appContainer.myLibraryCatalog = DoubleCheck.lazy(myLibraryCatalogProvider)
        appContainer.notificationRepository = DoubleCheck.lazy(notificationRepositoryProvider)
        appContainer.viewFactory = DoubleCheck.lazy(viewFactoryProvider)
        appContainer.serviceRegistry = DoubleCheck.lazy(serviceRegistryProvider)
        appContainer.appConfiguration = DoubleCheck.lazy(appConfigurationProvider)
        appContainer.newspapersToCategoriesTable = DoubleCheck.lazy(newspapersToCategoriesTableProvider)
        appContainer.newspapersToCountriesTable = DoubleCheck.lazy(newspapersToCountriesTableProvider)
        appContainer.appNavigator = DoubleCheck.lazy(appNavigatorProvider)
        appContainer.navigationHelper = DoubleCheck.lazy(navigationHelperProvider)
        appContainer.newspaperDao = DoubleCheck.lazy(newspaperDaoProvider)
        appContainer.newspaperGroupTable = DoubleCheck.lazy(newspaperGroupTableProvider)
        appContainer.searchRepository = DoubleCheck.lazy(searchRepositoryProvider)
        appContainer.requestQueue = DoubleCheck.lazy(requestQueueProvider)
        appContainer.analyticsTracker = analyticsTrackerProvider.get()
        appContainer.shareTracker = shareTrackerProvider.get()
        appContainer.customProfileAnalytics = DoubleCheck.lazy(customProfileAnalyticsProvider)
        appContainer.bookmarkRepository = DoubleCheck.lazy(bookmarkRepositoryProvider)
        appContainer.mirovikManager = DoubleCheck.lazy(mirovikManagerProvider)
        appContainer.translationManager = translationManagerProvider.get()
        appContainer.deviceInfo = deviceInfoProvider.get()
        appContainer.serviceManager = DoubleCheck.lazy(serviceManagerProvider)
        appContainer.contentSource = DoubleCheck.lazy(contentSourceProvider)
        appContainer.authorizationManager = DoubleCheck.lazy(authorizationManagerProvider)
        appContainer.commentsSettings = commentsSettingsProvider.get()
        appContainer.catalogRepository = DoubleCheck.lazy(catalogRepositoryProvider)
        appContainer.readerDependencies = DoubleCheck.lazy(feedReaderDependenciesProvider)
        appContainer.adsRepository = adsRepositoryProvider.get()
        appContainer.trialRouter = trialRouterProvider.get()
        appContainer.trialRepository = trialRepositoryProvider.get()
        appContainer.commentsClient = DoubleCheck.lazy(commentsClientProvider)
        appContainer.remoteConfigManager = DoubleCheck.lazy(remoteConfigManagerProvider)
        appContainer.offlineProvider = DoubleCheck.lazy(offlineProviderProvider)
        appContainer.pushProvider = DoubleCheck.lazy(pushProviderFactory)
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
