/*
 * Builds the app's object graph once, at startup, inside the constructor. It creates
 * AppComponentImpl from new modules and publishes it through EventRegistry.component; every later
 * step reads that static, so the assignment must stay ahead of them. Next it fills a class-keyed
 * map of view model providers and wires Rx subscriptions on the shared SubjectHolder bus and on
 * config streams. It then registers auth providers, ad renderers and analytics trackers on the
 * AppContainer. It ends by storing components in many static holders and keeping the last one in
 * component.
 */
package app.di4

import app.ads3.AdRendererRegistry as AdRegistry
import adrenderers.SpotXAdRenderer
import app.ads3.YouTubeAdRenderer
import app.catalog.CallbackAdapter
import app.catalog.ConsumerAdapter
import app.catalog.ConsumerPredicateAdapter as PredicateAdapter
import ads.PlaceholderAdFactory
import analytics.AnalyticsErrorLogger
import analytics.AnalyticsEventsParser
import analytics.CatalogIndex
import analytics.EventsResultHandler
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.di2.AppComponent
import app.di2.AppComponentHolder
import events.EventRegistry
import app.ui4.ArticleDetailsViewModel
import app.ui4.ArticleViewModelFactory
import app.auth2.FacebookAuthProvider
import app.auth2.GenericLibrary
import auth.GoogleAuthProvider
import app.auth2.LibraryAuthProvider
import app.auth2.MappingAdapter
import app.auth2.GuardianLibrary as PartnerLibrary
import app.auth2.TwitterAuthProvider
import app.ixnotor.IxnoTorCallback
import app.ixnotor.IxnoTorScheduler
import app.banner.trial.PremiumTrialBanner
import app.rx.SubjectHolder
import app.cache.ResponseCache
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.evsanor.pressreader.android.core.analytics.customprofiles.ServiceFactory as SubscriptionViewModelFactory
import com.evsanor.pressreader.android.hc.R
import app.remote.CommonUtils
import app.remote.TrialEligibilityLoader
import app.component.ComponentBuilder
import app.component.ComponentHolder
import devicemanagement.ContextProvider as DeviceManagementViewModelFactory
import app.account3.CallbackConsumer
import app.account3.DispatchConsumer
import app.account3.IndexedConsumer
import coroutine.intrinsics.ContentKeyHolder
import display.DisplayUtils
import io.reactivex.disposables.CompositeDisposable
import app.download.DownloadServiceClient
import app.state2.DownloadController
import events.ConfigChangedEvent
import app.catalog3.CatalogProvider
import di.feature.FeatureGraph
import di.feature.FeatureRegistry
import io.reactivex.internal.operators.observable.ObservableFilter as FilteredStream
import functions.Defaults
import di.component.ComponentGraph
import di.component.ComponentRegistry
import app.dialogs.FunctionForwarder
import app.di8.ComponentHost
import app.di8.ComponentProvider
import app.catalogue.AppIndexingUpdater
import app.catalogue.CatalogFieldReader
import interests.InterestsRepository
import app.mirovik.GeofenceScanner
import devicemanagement.DeviceManagementViewModel
import app.inappmessage.InAppMessageHelper
import messaging.InAppMessageInitializer
import app.featured.FeaturedFactory as NavigationReducerFactory
import app.feed.OnboardingStatusController
import app.feed.OnboardingStatusSource
import pages.ReaderComponent
import pages.ReaderComponentImpl
import app.payment.PaperViewModel
import app.payment.PaperViewModelFactory
import app.reader2.PageRenderFactory
import app.reader.trial.CompositePromoProvider
import app.reader.trial.PromoBannerProvider
import app.reader.trial.PromoProvider
import androidx.lifecycle.ViewModel
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import app.navigation.NavigationReducer
import io.reactivex.android.schedulers.AndroidSchedulers
import app.scope.ScopedComponent
import app.scope.ScopedComponentImpl
import app.factories.ResolveJsonValues
import app.factories.StoreRemoteValues
import modules.DataMatrixWriter
import config.ConfigModule
import setup.SetupModule
import app.component.NetworkModule as ItemStore
import app.di4.EnabledFlag as FeatureToggle
import app.di4.EnabledFlag as Singleton
import app.di4.ConfigModule as BufferPool
import app.di4.ServicesModule as SlidingWindowBuffer
import app.di4.ServiceModule as ServiceProvider
import app.access.AppStartup
import app.subscriptions.SubscriptionViewModel
import app.accountsync.ConflictResolution
import app.accountsync.NewspapersMigration
import app.tags.TagStore
import app.reader.toolbar.ReaderToolbarEvent
import app.reader.toolbar.ToolbarEvent
import app.reader.toolbar.EntitlementRefreshType
import app.analytics2.AnalyticsListener
import app.analytics2.BrazeAnalyticsTracker
import app.analytics2.FacebookAnalyticsTracker
import app.analytics2.AnalyticsEvents as FirebaseAnalyticsHelper
import app.analytics2.FirebaseTracker
import app.analytics2.OnboardingConfig
import app.analytics2.ScreenTracker
import app.accounts.twitter.TwitterAuthHelper
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
/** The view-model map holds providers of several view model types under one value type. */
@Suppress("UNCHECKED_CAST")
private fun <T> typedProvider(provider: Any): Provider<T> = provider as Provider<T>

/**
 * SuppressLint covers the whole class, so Android lint raises no MissingPermission warning for any
 * call in it, including the geofence setup.
 */
@SuppressLint("MissingPermission")
class AppInitializer(context: Context) {

    // Assigned once, as the final step of init; Kotlin requires a val without an initializer to be
    // set on every path through the constructor.
    val component: ServiceComponent

    companion object {
        /**
         * Starts as null and this constructor never writes it, so any reader must handle null
         * until other code assigns it.
         */
        var instance: AppInitializer? = null
    }

    init {
        // Shared container that most steps below read from or write into; AppStartup.initialize
        // later receives the static AppContainer.instance rather than this local.
        val registry = AppContainer.getInstance(context)
        val core = ContextHolder(context)
        val adFactoryA = PlaceholderAdFactory()
        val adFactoryB = PlaceholderAdFactory()
        // The pair holds two separate factory instances, not one shared object.
        val ads = ItemPair(adFactoryA, adFactoryB)
        val analytics = AnalyticsTrackers(null)
        val locationOptions = CategoryPublicationsFlow()
        val sessionManager = ItemStore()
        val localeManager = ContentKeyHolder()
        val networkClient = AppFeatureModule()
        val serviceRegistry = DataMatrixWriter()
        val pressReaderCore = CommonUtils(0)

        // Arguments are positional, so swapping two locals of matching type changes which module
        // fills which constructor slot without any compile error.
        val appImpl = AppComponentImpl(
            core,
            locationOptions,
            sessionManager,
            localeManager,
            networkClient,
            ads,
            analytics,
            serviceRegistry,
            pressReaderCore
        )
        // Every later EventRegistry.component!! read depends on this assignment; if the static
        // were still null at those reads, !! would throw NullPointerException and construction
        // would fail.
        EventRegistry.component = appImpl
        CoreComponent.component = registry
        appImpl.injectAppContainer(registry)
        // Locking on registry makes the listener add and AppStartup.initialize one step for any
        // other code that synchronizes on the same container object.
        synchronized(registry) {
            registry.listeners.add(NewspapersMigration(ConflictResolution.Merge))
            AppStartup.initialize(AppContainer.instance)
        }

        // View model providers, keyed by view model class
        val appRegistry = EventRegistry.component!!
        // Each source below wraps the same appRegistry, and each factory is stored on
        // moduleRegistry so the map code can read it back and null-check it.
        val moduleRegistry = ModuleRegistry()
        val deviceManagementSource = ModuleRegistry.DeviceManagementSource(appRegistry)
        moduleRegistry.deviceManagementProvider = DeviceManagementViewModelFactory(deviceManagementSource)
        val articleDetailsSource = ModuleRegistry.ArticleDetailsSource(appRegistry)
        val sharedSource = ModuleRegistry.SharedComponentSource(appRegistry)
        moduleRegistry.articleDetailsProvider = ArticleViewModelFactory(articleDetailsSource, sharedSource)
        val subscriptionSource = ModuleRegistry.SubscriptionSource(appRegistry)
        moduleRegistry.customProfilesProvider = SubscriptionViewModelFactory(subscriptionSource, 1)
        val navigationSource = ModuleRegistry.NavigationSource(appRegistry)
        val navigationExtraSource = ModuleRegistry.NavigationExtraSource(appRegistry)
        moduleRegistry.navigationProvider = NavigationReducerFactory(navigationSource, navigationExtraSource, 1)

        // Maps each view model class to its provider. LinkedHashMap keeps them in insertion order.
        val contributors = LinkedHashMap<Class<out ViewModel>, Provider<ViewModel>>(7)
        // Six entries are added in all; initial capacity 7 gives an 8-slot table whose threshold
        // at load factor 0.75 is 6, and a resize happens only once size exceeds 6, so none occurs.
        val deviceManagementProvider = moduleRegistry.deviceManagementProvider
        // Dagger's checkNotNull throws NullPointerException with the message provider when the
        // factory property is null, so a missing factory fails here instead of at the first view
        // model lookup.
        Preconditions.checkNotNull(deviceManagementProvider, "provider")
        // typedProvider is an unchecked cast, so a factory of the wrong type is accepted here and
        // fails only when its map entry is used.
        contributors[DeviceManagementViewModel::class.java] = typedProvider(deviceManagementProvider)
        val articleDetailsProvider = moduleRegistry.articleDetailsProvider
        Preconditions.checkNotNull(articleDetailsProvider, "provider")
        contributors[ArticleDetailsViewModel::class.java] = typedProvider(articleDetailsProvider)
        val customProfilesProvider = moduleRegistry.customProfilesProvider
        Preconditions.checkNotNull(customProfilesProvider, "provider")
        contributors[SubscriptionViewModel::class.java] = typedProvider(customProfilesProvider)
        val navigationProvider = moduleRegistry.navigationProvider
        Preconditions.checkNotNull(navigationProvider, "provider")
        contributors[NavigationReducer::class.java] = typedProvider(navigationProvider)
        // Paper view models come from the factory's shared INSTANCE rather than a provider built
        // on appRegistry.
        contributors[PaperViewModel::class.java] = typedProvider(PaperViewModelFactory.InstanceKeeper.INSTANCE)
        // The comments dialog reads its view model from this map.
        contributors[app.comments.CommentsViewModel::class.java] = Provider { app.comments.CommentsViewModel() }
        // Built only after all entries are in the map.
        moduleRegistry.profileProvider = DoubleCheck.provider(typedProvider<ViewModelFactory>(CatalogProvider.of(Provider { contributors })))
        // Published only after profileProvider is set, so code reading ModuleRegistry.instance
        // finds every provider filled in.
        ModuleRegistry.instance = moduleRegistry

        val configHolder = registry.catalogRepository()
        // Each emission on the config source's changes stream goes to StoreRemoteValues, while
        // each ConfigChangedEvent on the bus goes to ResolveJsonValues; both act on the same
        // configHolder.
        configHolder.source.changes.subscribe(ConsumerAdapter(1, StoreRemoteValues(configHolder)))
        val bus = SubjectHolder.instance
        bus.ofType(ConfigChangedEvent::class.java)
            .subscribe(IndexedConsumer(4, ResolveJsonValues(configHolder)))

        registry.preferenceStore = PageRenderFactory()
        registry.configStore = DownloadServiceClient(context)

        val featuredFactory = registry.analyticsTracker
        val offerInfo = registry.serviceManager
        val featureProvider = TrialEligibilityLoader(offerInfo)
        // Both promo providers draw on registry.analyticsTracker; the trial banner also takes an
        // eligibility loader built on the service manager.
        val subscriptionFactory = PremiumTrialBanner(featuredFactory, featureProvider)

        val consentManager = registry.userSettings
        val policy = registry.analyticsTracker
        val sessionProvider = registry.navigationController
        val trialContribution = PromoBannerProvider(consentManager, policy, sessionProvider)

        // The ArrayList keeps insertion order, so the trial banner provider sits ahead of the
        // promo banner provider inside the composite.
        registry.environmentProvider = CompositePromoProvider(arrayListOf<PromoProvider>(subscriptionFactory, trialContribution))
        registry.downloadManager = InAppMessageHelper()

        // On devices without the location hardware feature, no scanner is created and
        // mirovikController.geofencer is left as it was.
        if (registry.appContext.packageManager.hasSystemFeature("android.hardware.location")) {
            val miroVikManager = registry.mirovikController
            val geofenceScanner = GeofenceScanner(registry.appContext)
            miroVikManager.geofencer = geofenceScanner
            // The scanner is attached even when the user has opted out, but the state change is
            // pushed only when location is not opted out.
            if (!miroVikManager.isLocationOptedOut) {
                geofenceScanner.onStateChanged(miroVikManager, false)
            }
        }

        // Sync is scheduled on every start. Toolbar events on the bus also reach
        // IxnoTorCallback.
        IxnoTorScheduler.scheduleSync(context)
        val ixnoTorCallback = IxnoTorCallback(context)
        // ofType filters the bus to EntitlementRefreshType, so the cast in the lambda holds for
        // every item that reaches it.
        bus.ofType(EntitlementRefreshType::class.java)
            .subscribe(DispatchConsumer(2) { ixnoTorCallback(it as EntitlementRefreshType) })

        // externalSystems is keyed by provider id; a second put with the same key replaces the
        // earlier provider.
        val articleRepository = registry.clientConfigRepository

        // isGooglePlayServicesAvailable returns ConnectionResult.SUCCESS, which is 0, when
        // services are usable; any other status, such as missing or outdated services, leaves
        // Google sign-in unregistered.
        if (com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            articleRepository.externalSystems["google"] = GoogleAuthProvider()
        }
        // TextUtils.isEmpty is true for null or an empty string, so a blank facebook_app_id
        // resource keeps the Facebook provider out.
        if (!TextUtils.isEmpty(context.getString(R.string.facebook_app_id))) {
            articleRepository.externalSystems["facebook"] = FacebookAuthProvider()
        }
        if (!TextUtils.isEmpty(context.getString(R.string.twitter_app_id))) {
            val twitterProvider = TwitterAuthProvider(
                "twitter",
                context.getString(R.string.auth_twitter),
                context.getString(R.string.onboarding_authorization_twitter)
            )
            // The auth helper is attached before the provider goes into the map, so a lookup by id
            // gets a provider that already has its helper set.
            twitterProvider.authManager = TwitterAuthHelper()
            articleRepository.externalSystems[twitterProvider.id] = twitterProvider
        }
        // Library providers are registered on every start, whatever the resources hold; if two of
        // them shared an id, the one put last would replace the other.
        val libraryProvider = GenericLibrary(context)
        articleRepository.externalSystems[libraryProvider.id] = libraryProvider
        val ledgerProvider = LibraryAuthProvider("ft", "Daily Ledger", "Daily Ledger")
        articleRepository.externalSystems[ledgerProvider.id] = ledgerProvider
        val partnerProvider = PartnerLibrary()
        articleRepository.externalSystems[partnerProvider.id] = partnerProvider

        // Renderer factories are keyed by ad network name in a static map, so constructing this
        // class again overwrites the same two keys.
        AdRegistry.renderers["SpotX"] = SpotXAdRenderer.Factory()
        AdRegistry.renderers["YouTube"] = YouTubeAdRenderer.RendererFactory()

        val readerToolbarEvents = bus.ofType(ReaderToolbarEvent::class.java)
        // RxJava's ObservableFilter passes on only events for which the CatalogFieldReader
        // predicate returns true; those events reach AppIndexingUpdater.
        val filteredEvents = FilteredStream(readerToolbarEvents, PredicateAdapter(0, CatalogFieldReader))
        filteredEvents.subscribe(CallbackAdapter(3, AppIndexingUpdater(context)))

        // User properties are written once per properties version
        val userSettings = AppContainer.getInstance().userSettings
        // Cases: a stored 0, which is also the result when the key is missing, writes the five
        // user properties and then stores 1; a stored 1 skips the whole block; any other stored
        // value skips the properties but is still overwritten with 1.
        val propertiesVersion = userSettings.prefs.getInt("firebase_properties_version", 0)
        if (propertiesVersion != 1) {
            if (propertiesVersion == 0) {
                val analyticsInstance = FirebaseAnalyticsHelper.getAnalytics(context)
                analyticsInstance.setUserProperty(
                    FirebaseAnalyticsHelper.AnalyticsKey.DeviceType.value,
                    if (DisplayUtils.isTablet()) "tablet" else "phone"
                )
                analyticsInstance.setUserProperty(FirebaseAnalyticsHelper.AnalyticsKey.HotspotID.value, "0")
                analyticsInstance.setUserProperty(FirebaseAnalyticsHelper.AnalyticsKey.OnboardingSupported.value, "false")
                analyticsInstance.setUserProperty(FirebaseAnalyticsHelper.AnalyticsKey.OnboardingStarted.value, "false")
                analyticsInstance.setUserProperty(FirebaseAnalyticsHelper.AnalyticsKey.OnboardingSkipped.value, "false")
            }
            // SharedPreferences.apply updates the in-memory value at once and writes to disk in
            // the background, so the next read in this process already sees 1.
            userSettings.prefs.edit().putInt("firebase_properties_version", 1).apply()
        }

        InAppMessageInitializer.init(context)

        val remoteConfigHelper = FirebaseRemoteConfig.getInstance()
        // setDefaultsAsync returns a Task that is not awaited here; the map gives LandingTab a
        // fallback of -1 and each other onboarding key a fallback of 0.
        remoteConfigHelper.setDefaultsAsync(
            mapOf(
                OnboardingConfig.RemoteConfigKey.OnboardingEnabled.value to 0,
                OnboardingConfig.RemoteConfigKey.SignInTexts.value to 0,
                OnboardingConfig.RemoteConfigKey.OnboardingBannerTexts.value to 0,
                OnboardingConfig.RemoteConfigKey.LandingTab.value to -1,
                OnboardingConfig.RemoteConfigKey.PublicationDetailsSubscribeButtonText.value to 0,
                OnboardingConfig.RemoteConfigKey.AutoTranslationFlows.value to 0
            )
        )

        val policyConstants = AppContainer.getInstance().appConfiguration
        AppContainer.getInstance().appConfigurationOnlineRepository
        // getLong returns a Long that toInt narrows to its low 32 bits, so a stored 5 stays 5,
        // while a value beyond Int range wraps.
        val signInTexts = FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.SignInTexts.value).toInt()
        // limits belongs to the shared appConfiguration and is changed in place, so every other
        // holder of that object sees the new values.
        val limits = policyConstants.limits
        limits.signInTexts = signInTexts
        limits.bannerTexts = FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.OnboardingBannerTexts.value).toInt()
        limits.subscribeButtonText = FirebaseRemoteConfig.getInstance().getLong(OnboardingConfig.RemoteConfigKey.PublicationDetailsSubscribeButtonText.value).toInt()

        // The flag is read from a boolean resource, so it can differ between resource
        // configurations.
        registry.appConfiguration.paymentConfig.newPaymentFlowSupported = context.resources.getBoolean(R.bool.new_payment_flow_supported)

        registry.userSettings.initOnboardingFlags()

        // Trackers are appended in this order: Firebase, screen, Facebook, Braze, then
        // AnalyticsListener.
        val trackers = registry.analyticsTracker
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val mirovikController = registry.mirovikController
        val firebaseTracker = FirebaseTracker(firebaseAnalytics, mirovikController)
        trackers.trackers.add(firebaseTracker)

        val pageViewRepository = registry.mPageViewAnalyticsRepository
        val screenTracker = ScreenTracker(pageViewRepository)
        trackers.trackers.add(screenTracker)

        val facebookAnalyticsTracker = FacebookAnalyticsTracker(context)
        trackers.trackers.add(facebookAnalyticsTracker)

        val eventManager = registry.serviceManager
        val provider = registry.mirovikController
        val catalogRepository = registry.clientConfigRepository
        val indexProvider = CatalogIndex()
        // The index starts with an empty map, and this same indexProvider object goes to both
        // EventsResultHandler and BrazeAnalyticsTracker, so both work on one instance.
        indexProvider.entries = HashMap()
        val parser = AnalyticsEventsParser
        val mapper = MappingAdapter(1) { parser(it as com.google.gson.JsonElement) }
        val configSubject = catalogRepository.configSubject
        // Each configSubject emission is parsed by AnalyticsEventsParser through the mapper, and
        // the results are delivered on the Android main thread.
        val service = configSubject.map(mapper).observeOn(AndroidSchedulers.mainThread())
        val loader = EventsResultHandler(indexProvider)
        @Suppress("UNCHECKED_CAST")
        val sender = CallbackConsumer(4) { loader(it as HashMap<String, analytics.ServiceConfiguration>) }
        val errorHandler = FunctionForwarder(3) { AnalyticsErrorLogger(it as Throwable) }
        // LambdaObserver takes onNext, onError, onComplete and onSubscribe in that order; under
        // the Rx contract an error ends the stream after AnalyticsErrorLogger runs, so later
        // config emissions are not received.
        service.subscribe(LambdaObserver(sender, errorHandler, Defaults.DEFAULT, Functions.emptyConsumer()))
        val brazeSettings = registry.userSettings
        val brazeTracker = BrazeAnalyticsTracker(context, eventManager, provider, indexProvider, brazeSettings)
        trackers.trackers.add(brazeTracker)

        val appTracker = registry.serviceManager
        // The CompositeDisposable is created here and handed only to AnalyticsListener; no other
        // reference to it is kept in this code.
        val disposableBag = CompositeDisposable()
        val analyticsListener = AnalyticsListener(context, disposableBag, appTracker)
        trackers.trackers.add(analyticsListener)

        // These two join NewspapersMigration in registry.listeners, each with Merge conflict
        // resolution.
        registry.listeners.add(InterestsRepository(ConflictResolution.Merge))
        registry.listeners.add(OnboardingStatusSource(ConflictResolution.Merge))

        // The callback ignores its Boolean and logs onboarding skipped; the lambda holds on to the
        // context passed to this constructor.
        OnboardingStatusController.ControllerAccessor.getInstance().completion = { _: Boolean ->
            FirebaseAnalyticsHelper.logOnboardingSkipped(context)
        }

        DownloadController.instance = TagStore()

        // Each registryN below is a fresh read of EventRegistry.component, and nothing in this
        // constructor reassigns it after the top. Every holder here is a static, so a second
        // construction replaces all of them.
        val registry3 = EventRegistry.component!!
        // Singleton and FeatureToggle below are import aliases of the same EnabledFlag class;
        // BufferPool aliases app.di4.ConfigModule, not the config.ConfigModule used for
        // ComponentGraph.
        val singleton = Singleton(true)
        val itemStore = ItemStore()
        val publicationsFlow = CategoryPublicationsFlow()
        val bufferPool = BufferPool()
        val slidingWindowBuffer = SlidingWindowBuffer()
        ComponentHolderFactory.Holder.instance = AppComponent2(
            itemStore,
            singleton,
            publicationsFlow,
            bufferPool,
            slidingWindowBuffer,
            registry3
        )

        val registry4 = EventRegistry.component!!
        // AppComponent gets its own new CategoryPublicationsFlow instead of the one built for
        // AppComponent2 above.
        AppComponentHolder.Holder.instance = AppComponent(CategoryPublicationsFlow(), registry4)

        val registry5 = EventRegistry.component!!
        AuthFlow.Holder.instance = BookOpener(registry5)

        val registry6 = EventRegistry.component!!
        PublicationAdapter.PublicationItem.instance = ArticleListFragmentAlt(ResponseCache(), DisplayUtils, registry6)

        val registry7 = EventRegistry.component!!
        ComponentRegistry.ComponentRegistryHolder.instance = ComponentGraph(
            androidx.activity.v_2(),
            ConfigModule(),
            SetupModule(),
            registry7
        )

        val registry8 = EventRegistry.component!!
        ReaderComponent.Holder.instance = ReaderComponentImpl(registry8)

        val registry9 = EventRegistry.component!!
        val featureToggle = FeatureToggle(true)
        val serviceItemStore = ItemStore()
        ComponentFactory.Holder.instance = ServiceProvider(featureToggle, serviceItemStore, registry9)

        // serviceModule must be set before build is called.
        val componentBuilder = ComponentBuilder()
        val registry10 = EventRegistry.component!!
        componentBuilder.serviceModule = registry10
        ComponentHolder.Singleton.instance = componentBuilder.build()

        val registry11 = EventRegistry.component!!
        FeatureRegistry.FeatureRegistryHolder.instance = FeatureGraph(registry11)

        val registry12 = EventRegistry.component!!
        ScopedComponent.Holder.instance = ScopedComponentImpl(registry12)

        val registry13 = EventRegistry.component!!
        ComponentHost.Holder.instance = ComponentProvider(registry13)

        val registry14 = EventRegistry.component!!
        // If any earlier step throws, no AppInitializer is created, but static holders set before
        // the failure keep their new values.
        component = ServiceComponent(registry14)
    }
}
