/*
 * Builds the publications hub as an ordered list of HubItemView rows and publishes it through
 * itemsState. Filter, category and region data go out through uiStateLiveData, and one-off screen
 * effects go through a conflated event channel. refresh walks the sections of the
 * PubHubConfiguration that the OEM and explorer flags select, and asks the shared loaders
 * (publications, latest issues, categories, featured content, books) for their cached data. It
 * hands each loader a callback that calls refresh again, so the list is rebuilt step by step as
 * data arrives. loadCategories does its database and subscription reads synchronously;
 * subscribeToServices and CountriesLoader run it on the IO scheduler. Banners and ads are inserted
 * after the sections are built, and clearCache and onCleared empty the loaders so the next build
 * fetches again.
 */
package app.publications.hub

import android.Manifest
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads2.AdUnit as Ad
import ads2.AdPosition
import ads2.ArticlePlacement as AdScreen
import app.banner.FilterItem
import app.banner.FilterCache as LocalStoreFilterProvider
import app.database.NewspaperDao
import app.reader.trial.Flag as BannerData
import app.reader.trial.ConstantFlag as EmptyBannerData
import catalog2.Catalog
import app.books2.BookPagedResult as BooksPage
import app.branding.DalraVanConfigurationItem as CoBrandingInfo
import app.hotspot.HotSpotStatusModel as HotSpotInfo
import app.catalog5.CaptionedImageCardRepository
import app.garmelor.DalraVanUseCase
import com.jakewharton.rxrelay2.BehaviorRelay
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.core.catalog.createFavoritesFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.sortCategories
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.Mode
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import app.access.Resource
import app.access.StringResolver
import app.access.isLoading
import app.access.isSuccess
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.di4.AppContainer
import app.content.ContentState as FeaturedItem
import services.ServiceLocator
import events.sendEvent
import featured2.DefaultFeaturedContentRepository as FeaturedContentRepository
import app.preferences.FeatureFlags
import app.hotspot.HotSpotStatusModel
import app.catalog5.NewspapersLoader as CategoriesLoader
import app.catalog5.LatestIssuesRepository as LatestIssuesLoader
import app.catalog5.CatalogCache as PublicationsLoader
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import notifications.NotificationPermissionChecker
import app.permission.NotificationType as Permission
import app.permission.NotificationType
import app.permission.PermissionChecker
import app.access.ErrorEvent
import app.catalog.filterpopup.BaseFilterArgs
import app.remote.SubscriptionApi
import services.ServiceRegion
import app.content.ContentState
import timber.log.Timber
import app.remote.ServiceCallTask
import app.trial.EligibilityPairCombiner
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.registration.PromoCampaign
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import purchase4.UserBundleProduct
import app.trial.TrialEligibilityRepository

/**
 * Repositories and helpers come in through the constructor; the service manager, loaders'
 * dependencies and banner providers come from ServiceLocator when the view model is constructed.
 * PublicationsHub is served through getState and getContent, and HubFilterSource through
 * filterLiveData and observeState.
 */
class PublicationsHubViewModel(
        val appConfig: AppConfiguration,
        val booksRepository: Catalog,
        val resourcesManager: StringResolver,
        private val permissionHelperWrapper: PermissionChecker,
        val brazeRepository: CaptionedImageCardRepository,
        val deepLinking: DeepLinkResolver,
        private val showRequestNotificationPermissionUseCase: NotificationPermissionChecker,
        private val trialEligibilityDelegate: TrialEligibilityRepository,
        private val mirovikRepository: FeatureFlags,
        private val getDalraVanUseCases: DalraVanUseCase,
        val userSettings: AppSettings,
        val featuredContentRepository: FeaturedContentRepository) : ViewModel(), PublicationsHub, HubFilterSource {

    /**
     * Effects for the screen, sent through sendAction onto eventChannel; the screen collects them
     * from eventFlow.
     */
    sealed interface HubAction {
        data class MirovikStatusChanged(val status: HotSpotStatusModel) : HubAction
        data class OnFilterClicked(val filter: NewspaperFilter) : HubAction
        data class OnSearchClicked(val filter: NewspaperFilter) : HubAction
        data class OpenDeepLink(val url: String, val link: DeepLinkItem?) : HubAction
        data class OpenDocument(val document: FeaturedItem.Document) : HubAction
        data class OpenFreeTrial(val eligible: Boolean, val isPremium: Boolean) : HubAction
        data class OpenOrder(val filter: NewspaperFilter?, val cid: String, val date: Date? = null) : HubAction
        data class OpenProduct(val productId: String, val showPurchasedDialog: Boolean) : HubAction
        /**
         * Subclasses SelectionChanged, so a handler that matches SelectionChanged also receives
         * these. The LinkedHashSet keeps the permissions in the order they were added, and
         * permissions exposes the same set that is passed up as items.
         */
        class RequestPermissions(permissions: LinkedHashSet<Permission>) : SelectionChanged(permissions) {
            val permissions: Set<Permission> = permissions
        }
        /** The permission prompts the hub screen opens (push before location). */
        open class SelectionChanged(val items: Set<NotificationType>) : HubAction
    }

    /**
     * The filter the store's filter items were read with, together with those items;
     * loadCategories stores it in resultState and the CommonFilterButtons section turns the items
     * into filter chips.
     */
    data class LocalStoreFilters(val newspaperFilter: NewspaperFilter, val items: ArrayList<FilterItem>)

    /**
     * Kept across rebuilds: the Recommended section replaces it only when newspapers are cached
     * and clears it only when the load succeeded with none, so a reload in progress still shows
     * the previous row.
     */
    var featuredPublications: HubItemView.FeaturedPublications? = null
    /**
     * With OEM enabled, true makes refresh use oem_home instead of oem_explorer for rebranded
     * apps.
     */
    var explorerMode: Boolean = false
    /**
     * When true, refresh puts a HotspotBanner at index 0 after hasItems is computed, so the banner
     * alone never makes the hub count as having items.
     */
    var showHotspotBanner: Boolean = false
    /**
     * onPushPermission ORs into it, so once true it stays true for the life of the view model.
     */
    var permissionRequested = false
    /**
     * loadCategories only ever sets it to true; nothing in this class sets it back. It is passed
     * negated into EligibilityPairCombiner for the trial events.
     */
    var hasPremiumServices = false
    var lastCid: String? = null
    /**
     * Null means the co-branding info was never requested; refresh then launches the load and
     * stores a Result. A stored failure shows no banner, and is not retried while it is set.
     * addBanners also reads it to move the banner row down by one.
     */
    var dalraVanResult: Result<CoBrandingInfo>? = null
    /**
     * Null means no hotspot info is stored yet; the HotSpot section fetches it and keeps the
     * Result, success or failure, for later rebuilds.
     */
    var hotspotResult: Result<HotSpotInfo>? = null

    private val contentLiveData = MutableLiveData<ContentState>()
    /**
     * Written with postValue because loadCategories, which fills it, runs on IO threads.
     */
    val uiStateLiveData = MutableLiveData<PublicationsHub.HubUiState>()

    /**
     * A conflated channel keeps a single unread element: if the screen is not collecting, a newer
     * action replaces the older unread one. receiveAsFlow hands each action to one collector only.
     */
    private val eventChannel = Channel<HubAction>(Channel.CONFLATED)
    val eventFlow = eventChannel.receiveAsFlow()

    /**
     * These collaborators are read from ServiceLocator once, at construction, and the same
     * instances are used for the life of the view model.
     */
    val serviceManager = ServiceLocator.getInstance().serviceManager
    private val serviceListProvider = ServiceLocator.getInstance().serviceListProvider
    private val mirovikManager = ServiceLocator.getInstance().mirovikManager
    /**
     * Owned by this view model; refresh calls load on it for category sections, and clearCache and
     * onCleared set its state back to Idle.
     */
    private val categoriesLoader = CategoriesLoader()
    /**
     * Its cache is keyed by NewspaperFilter (getNewspapers reads cache[filter]), so filters that
     * compare equal share one result.
     */
    val publicationsLoader = PublicationsLoader(mirovikManager)
    private val bannerProvider = ServiceLocator.getInstance().bannerProvider
    private val regionalBannerProvider = ServiceLocator.getInstance().regionalBannerProvider
    private val localStoreBannerProvider = ServiceLocator.getInstance().localStoreBannerProvider
    private val documentTracker = ServiceLocator.getInstance().documentTracker
    /**
     * Read once; every newspaper row built here uses it for both its details and its date display.
     */
    private val showDetails: Boolean = ServiceLocator.getInstance().appConfiguration.app.showPublicationDetails
    /**
     * A BehaviorRelay replays the latest value to each new subscriber and never completes or
     * errors; the init block subscribes to it.
     */
    val columnCountSubject = BehaviorRelay.create<Int>()

    /**
     * Looks the session store up from AppContainer on each invocation instead of holding it.
     */
    val AppServiceProvider: Function0<Any> = object : Function0<Any> {
        override fun invoke(): Any {
            return AppContainer.instance().getSessionStore()
        }
    }

    /**
     * Resolved on first access; loadCategories reads the newspaper lists through it, and reads the
     * categories from the same locator's newspaperDao directly.
     */
    private val database: NewspaperDao by lazy {
        ServiceLocator.getInstance().newspaperDao
    }

    /**
     * Holds the service updates, the countries load and the trial-eligibility fetch. onCleared
     * clears it, and so does ServicesLoader.cancel, which stops all of these at once.
     */
    private val fetchDisposables = CompositeDisposable()
    /** Subscriptions the hub screen ties to this view model's life; cleared in onCleared. */
    val disposables = CompositeDisposable()
    /** Set by the hub screen: catalog changes reload only the home screen's hub. */
    var isHomeScreen = false
    /**
     * Idle until loadCategories finds filter items. An empty read leaves the previous value in
     * place, and clearSelection sets it back to Idle.
     */
    var resultState: Resource<LocalStoreFilters> = Resource.Idle(false)
    /**
     * Starts as Loading; every refresh sets it, and onError replaces it only while no Success is
     * held.
     */
    val itemsState = MutableStateFlow<Resource<List<HubItemView<*>>>>(Resource.Loading())
    val isLoading = MutableLiveData<Boolean>()
    /**
     * refresh posts null at its start. Because postValue applies later on the main thread, the
     * addBanners call in that same refresh still reads the previous value, and reads null as not
     * purchased.
     */
    val isAppPurchased = MutableLiveData<Boolean?>()
    /**
     * Serves as the guard in subscribeToServices: true means the service updates were already
     * started. ServicesLoader.cancel sets it back to false.
     */
    val premiumStatus = MutableLiveData<Boolean>()
    /**
     * loadCategories clears and refills this list and regions in place, and passes these same list
     * objects in HubUiState.
     */
    val publications = ArrayList<Any>()
    val regions = ArrayList<Any>()
    /**
     * The number of latest issues comes from an integer resource, read once at construction.
     */
    private val latestIssuesLoader = LatestIssuesLoader(
            resourcesManager.context.resources.getInteger(R.integer.publications_latest_issues_count))
    /**
     * Set from outside this class by InitBrazeCardsCoroutine; addBanners puts these cards first in
     * the banner row.
     */
    var brazeBannerList: List<HubItem.BrazeBanner> = emptyList()

    /**
     * True only when custom branding is enabled and the app is not a rebrand.
     */
    private val isCustomBranded = appConfig.customBranding.enabled && !appConfig.info.rebrand

    /**
     * The FilterCache singleton receives this view model's catalog, so every user of that instance
     * reads through it. The coroutine runs in viewModelScope and ends when the view model is
     * cleared.
     */
    init {
        LocalStoreFilterProvider.getInstance().catalogRepository = booksRepository
        // Content cards become hub banners for as long as the view model lives.
        viewModelScope.launch { InitBrazeCardsCoroutine(this@PublicationsHubViewModel).initBrazeCards() }
        // Hotspot status: ZoneEventConsumer hands it to the screen and on into columnCountSubject, where
        // ResetSelectionAndRefresh resets the hub's hotspot state and rebuilds the hub.
        disposables.add(columnCountSubject.subscribe { ResetSelectionAndRefresh(this)(it) })
        // The status subscription goes into disposables, so onCleared ends it together with the
        // columnCountSubject subscription.
        disposables.add(mirovikManager.observeStatus(app.garsanor.ZoneEventConsumer(1, this)))
    }

    /**
     * Reads the categories, the store's publications and regions, and the filter items for the
     * active service, then works out whether any linked service is paid. It publishes all of this
     * as one HubUiState. update is passed to FilterCache and, when true, the books repository is
     * refreshed as well. It calls the database and SubscriptionApi directly, so callers run it on
     * an IO thread.
     */
    fun loadCategories(update: Boolean) {
        Timber.d("BOOK", "loadCategories")
        Timber.d("PublicationsHubVM", "loadCategories 1")
        val categoriesLoader = this.categoriesLoader
        if (ServiceLocator.getInstance().serviceManager.activeService != null) {
            // With no active service, the loader keeps its previous serviceKey.
            categoriesLoader.serviceKey = ServiceRegion.of(ServiceLocator.getInstance().serviceManager.activeService).code as String
        }
        val config = ServiceLocator.getInstance().appConfiguration
        // Categories are unrestricted only in an OEM rebrand whose oem_explorer configuration
        // starts with a CidFilter.All section. For example, a rebrand whose first section is
        // CidFilter.Cid, or any non-OEM app, reads restricted categories.
        val showAllCids = if (config.oem.enabled && config.info.rebrand) {
            PubHubConfiguration.oem_explorer.items.firstOrNull()?.cidFilter is CidFilter.All
        } else {
            false
        }
        val service = ServiceLocator.getInstance().serviceManager.activeService
        val filter = createAllFilter()
        filter.isRestricted = !showAllCids
        filter.isCategoryRestricted = !showAllCids
        if (service != null) {
            filter.services = listOf(service)
        }
        val categories = ServiceLocator.getInstance().newspaperDao.getCategories(filter, false, false)
        // An empty read keeps the loader's earlier categories instead of replacing them with
        // nothing.
        if (categories.isNotEmpty()) {
            categoriesLoader.state = Resource.Success(categories, false)
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 2")
        val localFilter = createAllFilter()
        val activeService = currentService()
        // Only a documents service narrows the local filter; with any other service the
        // publications, regions and filter items are read unscoped.
        if (activeService != null && activeService.isDocuments) {
            localFilter.setService(activeService)
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 3")
        publications.clear()
        publications.addAll(database.getNewspapers(localFilter, null))
        regions.clear()
        regions.addAll(database.getCategories(localFilter, true, false))
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 4")
        for (linkedService in ServiceLocator.getInstance().serviceManager.services) {
            // Stored billing info is used first; the subscription status is fetched only when
            // there is none. A null account or an unpaid one leaves hasPremiumServices as it was.
            val account = linkedService.billingInfo ?: SubscriptionApi.fetchSubscriptionStatus(linkedService)
            if (account != null && account.paid) {
                hasPremiumServices = true
            }
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 5")
        // An enabled hotspot manager with its beta setting on also counts as premium, whether or
        // not any service is paid.
        if (mirovikManager.enabled && mirovikManager.betaSetting.isOn()) {
            hasPremiumServices = true
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 6")
        // The premium flag is passed along with the filter, so the filter items depend on the loop
        // above having run first.
        val filters = LocalStoreFilterProvider.getInstance().getFilterItems(localFilter, hasPremiumServices, update)
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 7")
        // As with the categories, an empty result leaves resultState unchanged.
        if (filters.isNotEmpty()) {
            resultState = Resource.Success(LocalStoreFilters(localFilter, filters), false)
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 8")
        val loadedCategories = categoriesLoader.state.data
        // When the category loader holds no data, the state goes out with an empty category list
        // rather than null.
        uiStateLiveData.postValue(PublicationsHub.HubUiState(loadedCategories ?: emptyList(), publications, regions, null, filters))
        Timber.d("PublicationsHubVM", "loadCategories 9")
        if (update) {
            booksRepository.refresh()
        }
        Timber.tag("PublicationsHubVM")
        Timber.d("loadCategories 10")
    }

    /**
     * The document is looked up inside the coroutine; a position with no document sends no action.
     */
    fun openFeaturedDocument(position: Int) {
        viewModelScope.launch {
            featuredContentRepository.getDocument(position)?.let { sendAction(HubAction.OpenDocument(it)) }
        }
    }

    /**
     * issueId is parsed with toInt, which throws NumberFormatException for a non-numeric id; no
     * event is tracked when no document sits at the position.
     */
    fun trackDocumentOpened(position: Int, issueId: String) {
        val document = featuredContentRepository.getDocument(position)
        if (document != null) {
            ServiceLocator.getInstance().documentTracker.trackOpen(issueId.toInt(), document.id)
        }
    }

    fun currentService(): Service? = ServiceLocator.getInstance().serviceManager.activeService

    override fun getState(): MutableLiveData<PublicationsHub.HubUiState> = uiStateLiveData

    override fun getContent(): MutableLiveData<ContentState> = contentLiveData

    /**
     * Covers everything clearCache does, and also disposes the subscriptions of this class and of
     * both loaders and drops the publication loader's pending loads. The category loader returns
     * to Idle with loadingFlag false, so a later load starts from scratch.
     */
    override fun onCleared() {
        fetchDisposables.clear()
        disposables.clear()
        publicationsLoader.pendingLoads.clear()
        publicationsLoader.cache.clear()
        publicationsLoader.disposables.clear()
        latestIssuesLoader.clearCaches()
        categoriesLoader.subscriptions.clear()
        categoriesLoader.state = Resource.Idle(false)
        categoriesLoader.loadingFlag = false
        featuredContentRepository.reset()
        booksRepository.clear()
    }

    /**
     * Builds one banner row from the content cards and the banners from HubItem.buildBannerList,
     * and inserts it at index 4, or 5 when the co-branding banner is shown. The list must already
     * be longer than that index. For example, with 6 items and no co-branding the row goes in at
     * index 4; with 4 items nothing is added, not even the content cards.
     */
    private fun addBanners(itemList: ArrayList<HubItemView<*>>, primaryBanner: BannerData?, secondaryBanner: BannerData?) {
        val isPurchased = isAppPurchased.value ?: false
        val dalraVan = dalraVanResult?.getOrNull()

        // The banner row goes one position lower when the co-branding banner is shown
        val bannerPosition = if (dalraVan != null) 5 else 4

        val buildingBannerList = ArrayList<HubItem>()

        if (brazeBannerList.isNotEmpty()) {
            buildingBannerList.addAll(brazeBannerList)
        }

        if (bannerPosition < itemList.size) {
            // The location permission is checked on every build, so granting it changes the
            // banners on the next refresh.
            val hasLocationPermission = permissionHelperWrapper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            buildingBannerList.addAll(HubItem.buildBannerList(hasLocationPermission, isPurchased, booksRepository.hasBooks(), primaryBanner, secondaryBanner))
            if (buildingBannerList.isNotEmpty()) {
                itemList.add(bannerPosition, HubItemView.BannerSection(buildingBannerList))
            }
        }
    }

    /**
     * Requests the filter's publications with a refresh callback, then builds rows only from what
     * is already cached, so the first call may add nothing. Services default to the active
     * service, and the filter passed in is changed to use them. With no services, nothing is
     * requested or added. The return value is the loading state that refresh uses to stop.
     */
    private fun addPublicationsSection(
            itemList: ArrayList<HubItemView<*>>,
            filter: NewspaperFilter,
            item: Section,
            services: List<Service>? = currentService()?.let { listOf(it) }
    ): Boolean {
        val result = if (services != null) {
            filter.services = services
            val result = publicationsLoader.get(filter) { refresh() }
            val newspapers = getNewspapers(filter)

            if (newspapers.isNotEmpty()) {
                if (item.show_title) {
                    val columnCount = resourcesManager.context.resources.getInteger(R.integer.publications_column_count)
                    // See-all is forced on when first front pages are enabled; otherwise it needs
                    // the section's flag and more newspapers than one row plus one. With a column
                    // count of 3, 5 newspapers show see-all and 4 do not.
                    val seeAll = appConfig.app.firstFrontPageEnabled || (item.seeAll && newspapers.size > columnCount + 1)
                    val titleResKey = item.title_res_key
                    var title = item.title
                    if (!titleResKey.isNullOrEmpty()) {
                        // A key such as "PR.Android.top_stories" is looked up as the string
                        // resource top_stories. A key with no matching resource (identifier 0)
                        // falls back to the filter's title, not to the section's title.
                        val resourceName = if (titleResKey.startsWith("PR.Android.")) titleResKey.removePrefix("PR.Android.") else titleResKey
                        val context = resourcesManager.context
                        val identifier = context.resources.getIdentifier(resourceName, "string", context.packageName)
                        title = if (identifier != 0) resourcesManager.resolveString(identifier) else filter.title
                    } else if (title.isNullOrEmpty()) {
                        title = filter.title
                    }
                    itemList.add(HubItemView.PublicationsHeader(HubItem.NewspaperFilter(filter), title, seeAll, item.new, item.standout))
                }

                // The section's mode picks a grid or a horizontal section for the same newspapers.
                if (item.mode == Mode.Grid) {
                    itemList.add(HubItemView.PublicationsGrid(newspapers, showDetails, filter))
                } else {
                    itemList.add(HubItemView.PublicationsSection(newspapers, showDetails, filter))
                }
            }
            result
        } else {
            null
        }
        return result.isLoading
    }

    /**
     * Shows the latest issues of one publication (sourceId) on the given service. A null service
     * returns false without requesting anything. The filter takes its title from the first issue's
     * publicationName. With seeAll, the header offers see-all only when there is more than one
     * issue; without it, a plain text header is used.
     */
    private fun addPublicationsForService(itemList: ArrayList<HubItemView<*>>, sourceId: String, item: Section, service: Service?): Boolean {
        if (service == null) return false

        val result = latestIssuesLoader.getIssues(Pair(service, sourceId)) { refresh() }
        val publications = result?.data ?: emptyList()

        if (publications.isNotEmpty()) {
            val publication = publications.first()
            val filter = createAllFilter()
            publication.publicationName?.let { filter.title = it }
            filter.sourceId = sourceId
            if (item.show_title) {
                if (item.seeAll) {
                    itemList.add(HubItemView.PublicationsHeader(HubItem.NewspaperFilter(filter), publication.publicationName
                            ?: "", publications.size != 1, item.new, item.standout))
                } else {
                    itemList.add(HubItemView.TextHeader(HubItem.Text(publication.publicationName
                            ?: "")))
                }
            }

            // The second argument is the inverse of show_title, so each issue carries its own
            // label only when the section has no header.
            val newspapers = publications.map { HubItem.Newspaper(it, !item.show_title) }

            if (item.mode == Mode.Grid) {
                itemList.add(HubItemView.PublicationsGrid(newspapers, showDetails, filter))
            } else {
                itemList.add(HubItemView.PublicationsSection(newspapers, showDetails, filter))
            }
        }

        return result.isLoading
    }

    private fun addPublicationsForCids(
        itemList: ArrayList<HubItemView<*>>, cids: List<CatalogIssue>, item: Section, service: Service
    ): Boolean {
        // The cache key joins the cids with commas, so cids a and b give "a,b", and the same cids
        // in another order make a different key.
        val result = latestIssuesLoader.getIssues(Pair(service, cids.joinToString(",") { it.cid })) { refresh() }
        val publications = result?.data ?: emptyList()

        if (publications.isNotEmpty()) {
            val filter = createAllFilter()
            filter.cidList = cids.map { it.cid }
            // A section with no title of its own is labelled with the other_issues string.
            filter.title = item.title ?: resourcesManager.resolveString(R.string.other_issues)

            if (item.show_title) {
                itemList.add(
                    HubItemView.PublicationsHeader(
                        HubItem.NewspaperFilter(filter),
                        filter.title,
                        item.seeAll,
                        item.new,
                        item.standout
                    )
                )
            }

            val newspapers = publications.map { HubItem.Newspaper(it, !item.show_title) }
            if (item.mode == Mode.Grid) {
                itemList.add(HubItemView.PublicationsGrid(newspapers, showDetails, filter))
            } else {
                itemList.add(HubItemView.PublicationsSection(newspapers, showDetails, filter))
            }
        }

        return result.isLoading
    }

    /**
     * Reads only the cache and never starts a load; a filter with no cached entry or no data gives
     * an empty list.
     */
    fun getNewspapers(filter: NewspaperFilter): List<HubItem.Newspaper> =
            publicationsLoader.cache[filter]?.data?.map { HubItem.Newspaper(it, showDetails = showDetails, showDate = showDetails) }
            ?: emptyList()

    /**
     * Runs at most once while premiumStatus is true. The update of each service runs in parallel
     * on IO, merged with a loadCategories pass. onErrorComplete swallows failures from either
     * side, so refresh runs once everything has finished, whatever the outcome, on the thread that
     * finished last.
     */
    fun subscribeToServices() {
        if (premiumStatus.value == true) return
        premiumStatus.postValue(true)

        val serviceUpdates = Observable.fromIterable(ServiceLocator.getInstance().serviceListProvider.getServices(false))
                .flatMapSingle { service ->
                    Single.fromCallable { serviceListProvider.update(service) }.subscribeOn(Schedulers.io())
                }
        val subscription = Completable.mergeArray(
                Completable.fromObservable(serviceUpdates),
                Completable.fromAction { loadCategories(false) })
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe { refresh() }
        fetchDisposables.add(subscription)
    }

    /**
     * Resolution runs on Dispatchers.IO within viewModelScope, so clearing the view model cancels
     * it.
     */
    fun openHub(intent: Bundle, locale: String, appId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            deepLinking.resolve(intent, locale, appId)
        }
    }

    /** Rebuilds the hub items; the name the hub's loaders and event handlers call. */
    fun buildHubItems() = refresh()

    /**
     * Picks a configuration and builds its sections in order. Each section returns true when it is
     * still loading, and any stops at the first true, so later sections wait for a later pass. The
     * loaders' callbacks call refresh again once their data arrives. The result is Success when
     * any row was built, Loading when none was built but a section is still loading, and Error
     * otherwise.
     */
    fun refresh() {
        val itemList = ArrayList<HubItemView<*>>()
        isAppPurchased.postValue(null)
        val config = ServiceLocator.getInstance().appConfiguration
        val oemEnabled = config.oem.enabled
        val info = config.info
        // For example, OEM with rebrand and not explorer gives oem_explorer; OEM with no rebrand,
        // or OEM in explorer mode, gives oem_home; any non-OEM app gives default.
        val configuration = if (oemEnabled && info.rebrand && !explorerMode) {
            PubHubConfiguration.oem_explorer
        } else if (oemEnabled && (!info.rebrand || explorerMode)) {
            PubHubConfiguration.oem_home
        } else {
            PubHubConfiguration.default
        }

        // Sections are added in order until one of them is still loading
        val stillLoading = configuration.items.any { section ->
            when (section.type) {
                // Never holds up later sections: on the first pass it starts the load and returns
                // false, and the load's own refresh adds the banner.
                Type.DalraVanBanner -> {
                    val result = dalraVanResult
                    if (result != null) {
                        result.getOrNull()?.let { banner ->
                            itemList.add(HubItemView.DalraVan(banner))
                        }
                    } else {
                        // The result is stored before refresh runs, so the rebuild takes the
                        // stored branch and does not launch the load again.
                        viewModelScope.launch(Dispatchers.IO) {
                            dalraVanResult = runCatching { getDalraVanUseCases.load() }
                            refresh()
                        }
                    }
                    false
                }

                // The filter is restricted unless the section asks for all cids.
                Type.All -> {
                    val f = createAllFilter()
                    f.isRestricted = section.cidFilter !is CidFilter.All
                    f.applySort(section.sort.toNewspaperFilterSortType())
                    addPublicationsSection(itemList, f, section)
                }

                // The cached categories are read before load is called, and the loading state
                // after it, so a load that finishes at once still reports correctly. Under a
                // CidFilter.Cid, only the category named by that cid gets a section. The loop
                // stops at the first category whose publications are still loading.
                Type.TodayEditions -> {
                    val todayEditions = categoriesLoader.state.data
                    categoriesLoader.load { refresh() }
                    var loading = categoriesLoader.state is Resource.Loading

                    if (todayEditions != null && todayEditions.isNotEmpty()) {
                        val sort = section.sort.toNewspaperFilterSortType()
                        val subSort = section.subConfig?.sort?.toNewspaperFilterSortType() ?: sort

                        for (item in sortCategories(todayEditions, sort)) {
                            if (section.cidFilter is CidFilter.Cid) {
                                if (section.cidFilter?.asCid()?.cid != item.name) {
                                    continue
                                }
                            }
                            // The "category.<id>" identifier sets each category's filter apart,
                            // since the filters are built the same way.
                            val f = NewspaperFilter(NewspaperFilter.Mode.TodayEditions, item.name, subSort)
                            f.category = item
                            f.setIdentifier("category." + item.id)
                            f.isRestricted = section.cidFilter !is CidFilter.All
                            f.isCategoryRestricted = section.cidFilter !is CidFilter.All
                            loading = addPublicationsSection(itemList, f, section)
                            if (loading) {
                                break
                            }
                        }
                    }
                    loading
                }

                // Reports loading only while there is nothing to show; an earlier row in
                // featuredPublications lets the following sections build meanwhile.
                Type.Recommended -> {
                    val service = currentService()
                    val result = if (service != null) {
                        val title = ServiceLocator.getInstance().appContext.getString(R.string.recommended)
                        val f = NewspaperFilter(NewspaperFilter.Mode.Featured, title, NewspaperFilter.SortOption.FeaturedOrder)
                        f.setService(service)
                        val result = publicationsLoader.get(f) { refresh() }
                        val newspapers = getNewspapers(f)
                        if (newspapers.isNotEmpty()) {
                            featuredPublications = HubItemView.FeaturedPublications(newspapers, showDetails, f)
                        } else if (result.isSuccess) {
                            featuredPublications = null
                        }
                        featuredPublications?.let { publication ->
                            if (section.show_title) {
                                itemList.add(HubItemView.PublicationsHeader(HubItem.NewspaperFilter(f), f.title, section.seeAll, section.new, section.standout))
                            }
                            itemList.add(publication)
                        }
                        result
                    } else {
                        null
                    }
                    result.isLoading && featuredPublications == null
                }

                // Applies only with an active service and either the enabled hotspot manager with
                // its beta setting on, or a documents service. It never holds up later sections.
                // While no hotspot result is stored, it launches the fetch, and the fetch's
                // refresh builds the section.
                Type.HotSpot -> {
                    val service = currentService()
                    if (service != null && (mirovikManager.enabled && mirovikManager.betaSetting.isOn() || service.isDocuments)) {
                        val hotspot = hotspotResult
                        if (hotspot != null) {
                            // A failed hotspot fetch gives an empty name and description, so the
                            // header falls back to the string resources below.
                            val hotSpotName = hotspot.getOrNull()?.name ?: ""
                            val hotSpotDescription = hotspot.getOrNull()?.description ?: ""
                            val hotSpotTitle = if (service.isDocuments) {
                                resourcesManager.resolveString(R.string.documents)
                            } else {
                                hotSpotDescription
                            }
                            // Only the Publication items give cids, and a missing cid becomes an
                            // empty string.
                            val cids = featuredContentRepository.content.data
                                    ?.filterIsInstance<FeaturedItem.Publication>()
                                    ?.map { it.cid ?: "" }
                                    ?: emptyList()
                            val pt = createAllFilter().apply {
                                this.type = NewspaperFilter.Mode.FeaturedByHotSpot
                                applySort(NewspaperFilter.SortOption.FeaturedByHotSpotOrder)
                                this.title = hotSpotTitle
                                this.featuredCids = cids
                            }
                            val featuredByHotSpot = featuredContentRepository.content.data?.map { HubItem.FeaturedContent(it) }
                                    ?: emptyList()

                            // Content that finished loading with no items drops the whole section,
                            // header included.
                            if (!featuredContentRepository.content.isLoading && featuredByHotSpot.isEmpty()) {
                                return@any false
                            }

                            // The hotspot's name wins. Without a name, a documents service shows
                            // the documents string and any other service shows featured_by, with
                            // the description as its subtitle.
                            val headerTitle = when {
                                hotSpotName.isNotEmpty() -> hotSpotName
                                service.isDocuments -> resourcesManager.resolveString(R.string.documents)
                                else -> resourcesManager.resolveString(R.string.featured_by)
                            }
                            val headerSubtitle = if (hotSpotName.isEmpty() && !service.isDocuments) hotSpotDescription else ""
                            itemList.add(HubItemView.FeaturedPublicationsHeader(HubItem.NewspaperFilter(pt), headerTitle, headerSubtitle, true))

                            // While loading, the header is followed by a single placeholder item
                            // in place of the content.
                            if (featuredContentRepository.content.isLoading) {
                                // Placeholder row while the featured content is loading
                                val placeholder = listOf(HubItem.FeaturedContent(FeaturedItem.Loading))
                                itemList.add(HubItemView.FeaturedContentRow(placeholder, showDetails, pt))
                                return@any false
                            }
                            itemList.add(HubItemView.FeaturedContentRow(featuredByHotSpot, showDetails, pt))
                            return@any false
                        }
                        // Launched on each pass that finds no stored result; the stored result
                        // then takes the branch above.
                        viewModelScope.launch(Dispatchers.IO) {
                            hotspotResult = runCatching { mirovikRepository.getHotspotInfo() }
                            refresh()
                        }
                    }
                    false
                }

                // Filter chips appear only once loadCategories has stored filter items, and the
                // section reports loading while resultState is Loading.
                Type.CommonFilterButtons -> {
                    val localStoreFilters = resultState.data
                    if (localStoreFilters != null) {
                        val items = localStoreFilters.items
                        if (items.isNotEmpty()) {
                            itemList.add(HubItemView.Filters(items.map { HubItem.Filter(it) }))
                        }
                    }
                    resultState.isLoading
                }

                // Same flow as TodayEditions, but each category's filter comes from
                // createCategoryFilter with the sub-configuration's sort, or the section's sort
                // when there is none.
                Type.Categories -> {
                    val categories = categoriesLoader.state.data
                    categoriesLoader.load { refresh() }
                    var loading = categoriesLoader.state is Resource.Loading

                    if (categories != null && categories.isNotEmpty()) {
                        val sort = section.sort.toNewspaperFilterSortType()
                        val subSort = section.subConfig?.sort?.toNewspaperFilterSortType() ?: sort

                        for (item in sortCategories(categories, sort)) {
                            if (section.cidFilter is CidFilter.Cid) {
                                if (section.cidFilter?.asCid()?.cid != item.name) {
                                    continue
                                }
                            }
                            val f = createCategoryFilter(item, subSort)
                            f.isRestricted = section.cidFilter !is CidFilter.All
                            f.isCategoryRestricted = section.cidFilter !is CidFilter.All
                            loading = addPublicationsSection(itemList, f, section)
                            if (loading) {
                                break
                            }
                        }
                    }
                    loading
                }

                // One row of category buttons with an optional header; it reports loading from the
                // loader's state, even when cached categories are shown.
                Type.CategoryButtons -> {
                    val categories = categoriesLoader.state.data
                    categoriesLoader.load { refresh() }
                    if (categories != null && categories.isNotEmpty()) {
                        if (section.show_title) {
                            itemList.add(HubItemView.TextHeader(HubItem.Text(resourcesManager.resolveString(R.string.categories))))
                        }
                        val sorted = sortCategories(categories, section.sort.toNewspaperFilterSortType())
                        itemList.add(HubItemView.Categories(sorted.map { HubItem.Category(it) }))
                    }
                    categoriesLoader.state.isLoading
                }

                // A combined section reads favourites from every service in one publication
                // section. Otherwise, with no active service, it returns true, which stops the
                // build. Otherwise the favourites of the active service are read, and each issue
                // gets its own latest-issues section.
                Type.MyPublications -> {
                    val f = createFavoritesFilter(section.sort.toNewspaperFilterSortType())
                    val services = ServiceLocator.getInstance().serviceManager.services
                    if (section.isCombined) {
                        return@any addPublicationsSection(itemList, f, section, services)
                    }
                    val service = currentService() ?: return@any true
                    f.setService(service)
                    val result = publicationsLoader.get(f) { refresh() }
                    // The cid may list several ids separated by commas: "a,b" keeps the favourites
                    // whose cid is a or b.
                    val cid = section.cidFilter?.asCid()?.cid
                    var issues: List<CatalogIssue> = emptyList()
                    if (cid != null) {
                        result?.data?.let { data ->
                            issues = data.filter { cid.split(",").contains(it.cid) }
                        }
                    } else {
                        result?.data?.let { issues = it }
                    }
                    // added becomes true when any issue's latest-issues load is still loading, and
                    // that true ends the build after this section.
                    var added = false
                    if (issues.isNotEmpty()) {
                        if (!section.isCombined || issues.size <= 1) {
                            for (issue in issues) {
                                added = addPublicationsForService(itemList, issue.cid, section, service) || added
                            }
                        } else {
                            added = addPublicationsForCids(itemList, issues, section, service)
                        }
                    }
                    result.isLoading || added
                }

                // The downloaded issues use the section's sort, with the my-library string as the
                // filter title.
                Type.MyDownloaded -> {
                    val sort = section.sort.toNewspaperFilterSortType()
                    val title = ServiceLocator.getInstance().appContext.getString(R.string.navigation_my_library)
                    addPublicationsSection(itemList, NewspaperFilter(NewspaperFilter.Mode.Downloaded, title, sort), section)
                }

                // Gives one section for each linked service that is neither the main service nor a
                // documents service, each reading from that service alone; the loop stops at the
                // first one still loading.
                Type.LinkedServices -> {
                    val linkedServices = ServiceLocator.getInstance().serviceManager.services
                            .filter { !it.isMain && !it.isDocuments }
                    var loading = false
                    for (service in linkedServices) {
                        val sort = section.sort.toNewspaperFilterSortType()
                        val f = NewspaperFilter(NewspaperFilter.Mode.All, service.name, sort)
                        // The "linked_service.<id>" identifier sets apart filters that are
                        // otherwise built the same way.
                        f.setIdentifier("linked_service." + service.id)
                        f.isRestricted = section.cidFilter !is CidFilter.All
                        f.isCategoryRestricted = section.cidFilter !is CidFilter.All
                        loading = addPublicationsSection(itemList, f, section, listOf(service))
                        if (loading) {
                            break
                        }
                    }
                    loading
                }

                Type.TopMagazines -> addPublicationsSection(itemList,
                        createTopMagazinesFilter(section.sort.toNewspaperFilterSortType()), section)

                Type.TopNewspapers -> addPublicationsSection(itemList,
                        createTopNewspapersFilter(section.sort.toNewspaperFilterSortType()), section)

                // This section sorts by the user's stored sort setting, not by the section's sort.
                Type.NorviRen -> {
                    val title = ServiceLocator.getInstance().appContext.getString(R.string.recently_read)
                    val sort = ServiceLocator.getInstance().settings.newspaperSortType
                    addPublicationsSection(itemList, NewspaperFilter(NewspaperFilter.Mode.Recently, title, sort), section)
                }

                // A section with no cidFilter is handled as CidFilter.All. A single cid shows that
                // publication's latest issues; All and Main show the issues that the loader
                // returns for the section.
                Type.LatestIssues -> {
                    when (val cidFilter = section.cidFilter ?: CidFilter.All) {
                        is CidFilter.Cid -> addPublicationsForService(itemList, cidFilter.cid, section, currentService())
                        is CidFilter.All, is CidFilter.Main -> {
                            // With no active service, returns true, so no later section is built
                            // in this pass.
                            val service = currentService() ?: return@any true
                            val result = latestIssuesLoader.getSectionIssues(Pair(service, section)) { refresh() }
                            val issues: List<CatalogIssue> = result?.data ?: emptyList()
                            var added = false
                            if (issues.isNotEmpty()) {
                                if (!section.isCombined || issues.size <= 1) {
                                    for (issue in issues) {
                                        added = addPublicationsForService(itemList, issue.cid, section, service) || added
                                    }
                                } else {
                                    added = addPublicationsForCids(itemList, issues, section, service)
                                }
                            }
                            result.isLoading || added
                        }
                    }
                }

                // The refresh listener is registered on every pass. A full page of 20 books puts a
                // Loader item before the books, and the page's continuation token goes along for
                // the next page. The section never holds up the build.
                Type.Books -> {
                    val f = createBooksFilter()
                    booksRepository.registerListener(ViewModelRefreshOnResult(this@PublicationsHubViewModel))
                    var books: List<HubItem> = emptyList()
                    val page = booksRepository.observeEvents().data as BooksPage?
                    if (page != null) {
                        books = page.items.map { HubItem.SingleBook(it) }
                    }
                    val hasMore = books.size == 20
                    if (books.isNotEmpty()) {
                        itemList.add(HubItemView.PublicationsHeader(HubItem.NewspaperFilter(f), f.title, section.seeAll, section.new, section.standout))
                        if (hasMore) {
                            books = listOf(HubItem.Loader) + books
                        }
                        val cursor = (booksRepository.observeEvents().data as BooksPage?)?.continuationToken
                        itemList.add(HubItemView.Books(books, f, cursor, section.standout))
                    }
                    false
                }
                // A section type this build doesn't know adds nothing.
                else -> false
            }
        }
        // Taken before the hotspot banner, banners and ads are added, so only real sections decide
        // between Success, Loading and Error.
        val hasItems = itemList.isNotEmpty()

        if (showHotspotBanner) {
            itemList.add(0, HubItemView.HotspotBanner())
        }

        val hubUiState: Resource<List<HubItemView<*>>> = when {
            hasItems -> {
                // Banners are added only while this stored preference is false, which is also its
                // default.
                if (!ServiceLocator.getInstance().settings.preferences.getBoolean("is_showing_banners_on_homescreen", false)) {
                    val banners = bannerProvider
                    // A provider with no Success state is asked to load with refresh as its
                    // callback, and an empty banner is used until then; a missing provider also
                    // leaves its banner empty.
                    if (banners != null && banners.isAvailable()) {
                        val regional = regionalBannerProvider
                        val regionalState = regional?.getState()
                        var primaryBanner: BannerData = EmptyBannerData(false)
                        if (regionalState is Resource.Success<*>) {
                            primaryBanner = regionalState.data as BannerData
                        } else {
                            regional?.requestState { refresh() }
                        }
                        val localStore = localStoreBannerProvider
                        val localStoreState = localStore?.getState()
                        var secondaryBanner: BannerData = EmptyBannerData(false)
                        if (localStoreState is Resource.Success<*>) {
                            secondaryBanner = localStoreState.data as BannerData
                        } else {
                            localStore?.requestState { refresh() }
                        }
                        addBanners(itemList, primaryBanner, secondaryBanner)
                    } else {
                        addBanners(itemList, null, null)
                    }
                }
                // The top ad goes to index 0. Each inline ad goes in at twice its inlinePosition
                // plus its index, capped at size minus one: position 2, index 1 goes in at 5 in a
                // 10-item list, and at 3 in a 4-item list.
                if (!appConfig.ads.disabled) {
                    val topAd = ServiceLocator.getInstance().adsManager.getAd(AdScreen.EXPLORE, AdPosition.TOP) as Ad.BannerAd?
                    if (topAd != null) {
                        itemList.add(0, HubItemView.AdBanner(topAd))
                    }
                    ServiceLocator.getInstance().adsManager.getInlineAds(AdScreen.EXPLORE).forEachIndexed { index, ad ->
                        val inlineAd = ad as Ad.InlineAd
                        itemList.add(minOf(inlineAd.inlinePosition * 2 + index, itemList.size - 1), HubItemView.AdBanner(inlineAd))
                    }
                }

                Resource.Success(itemList, false)
            }
            stillLoading -> Resource.Loading()
            else -> Resource.Error(
                resourcesManager.resolveString(R.string.error_contacting_server), false
            )
        }

        // Assigned directly, so an update overwrites whatever was set before, including a Loading
        // set by resetSearchState.
        itemsState.value = hubUiState
    }


    // ---- Members the hub screen (app.publications2.PublicationsFragment) calls ----

    /** True while location is asked for the "I'm okay" check; the screen redraws its toolbar then. */
    val isAskingLocationImOkay = MutableLiveData(false)
    /** Whether the current filter is valid; the screen rebuilds its options menu on each change. */
    val isFilterValidObservable = MutableLiveData<Boolean>()
    /** The filter icon state of the toolbar; the screen redraws its toolbar items on each change. */
    val filterToolbarIconObservable = MutableLiveData<Boolean>()
    /** The screen's arguments; each value rebuilds the sections. */
    val argumentsLiveData = MutableLiveData<Bundle>()
    /** Refresh requests; true drops the loaders' cached results before the reload. */
    val refreshSubject: PublishSubject<Boolean> = PublishSubject.create()
    /** The filter the hub shows; its title names the screen on the back stack. */
    var catalogFilter: NewspaperFilter = createAllFilter()
    /** The toolbar's filter options (categories, countries, languages, regions). */
    override val filterLiveData = MutableLiveData<HubFilterSource.FilterData>()
    /**
     * Exposed to the filter popup through observeState; this class does not post to it.
     */
    private val filterArgs = MutableLiveData<BaseFilterArgs>()

    override fun observeState(): MutableLiveData<BaseFilterArgs> = filterArgs

    /** Whether the user lets the app post notifications. */
    val notificationsHelper: NotificationManagerCompat
        get() = NotificationManagerCompat.from(resourcesManager.context)

    /** The hub's sections were fetched and saved: the hub is built from them. */
    fun onSectionsLoaded() = refresh()

    /** Reloads the local store filters (and the premium state of the linked services). */
    fun setStoreFilters() = loadCategories(true)

    /** Drops every loader's cached results, so the next refresh fetches again. */
    fun clearCache() {
        // Unlike onCleared, this keeps every subscription alive, so loads already in flight still
        // call refresh when they finish.
        publicationsLoader.cache.clear()
        latestIssuesLoader.clearCaches()
        categoriesLoader.state = Resource.Idle(false)
        categoriesLoader.loadingFlag = false
        featuredContentRepository.reset()
        booksRepository.clear()
    }

    /** Forgets the selected local store filter and publication. */
    fun clearSelection() {
        // Until loadCategories stores new filter items, the CommonFilterButtons section adds no
        // chips.
        resultState = Resource.Idle(false)
        lastCid = null
    }

    /** An error with nothing loaded yet replaces the loading state with the error. */
    fun onError(event: ErrorEvent) {
        // Items already shown stay on screen, and the error replaces only a Loading or earlier
        // Error state.
        if (itemsState.value !is Resource.Success) {
            itemsState.value = Resource.Error(event.message, false)
        }
    }

    /** The account changed: the linked services' premium state and the store filters follow it. */
    fun updatePrintAccountDependencies() = loadCategories(true)

    fun updateSubscriptionCredentialsState() = refresh()

    /**
     * The result is invoked with null.
     */
    fun onReloadResult(result: ReloadOnEventResult) = result.invoke(null)

    fun checkEmbeddedIssuesInArguments(event: Any) = refresh()

    /**
     * The hub shows Loading until the rebuilt state replaces it.
     */
    fun resetSearchState() {
        itemsState.value = Resource.Loading()
        refresh()
    }

    /** The connection came back: what failed to load is fetched again. */
    fun appDataAvailable(event: Any) = refresh()

    /**
     * The stored filter is the one onSearchClicked sends to the screen.
     */
    fun applyFilter(filter: NewspaperFilter) {
        catalogFilter = filter
        refresh()
    }

    /**
     * Emptying the caches first makes the rebuild request everything again.
     */
    fun onRefreshRequested(clear: Boolean) {
        if (clear) clearCache()
        refresh()
    }

    /** Effects for the screen go out on the event flow. */
    fun process(action: HubAction) = sendAction(action)

    fun onSearchClicked() = sendAction(HubAction.OnSearchClicked(catalogFilter))

    /**
     * A false value never clears an earlier grant, and the hub is rebuilt in both cases.
     */
    fun onPushPermission(enabled: Boolean) {
        permissionRequested = permissionRequested || enabled
        refresh()
    }

    /** New arguments: the sections are rebuilt, with the given labels for the two top filters. */
    fun getBundleForSections(arguments: Bundle, magazinesTitle: String, newspapersTitle: String) {
        // When the arguments carry no "title", the filter keeps its current title.
        catalogFilter.title = arguments.getString("title") ?: catalogFilter.title
        refresh()
    }

    /** The services' catalog loader the screen starts and stops, and the trial offers of the service's plans. */
    val catalogFacade = CatalogFacade()

    /**
     * An inner class, so its members work on this view model's disposables, premium state and
     * active service.
     */
    inner class CatalogFacade {
        /** Started with the screen's view: updates the linked services and reloads the hub; stopped with it. */
        val loader = ServicesLoader()

        inner class ServicesLoader {
            fun init() = subscribeToServices()

            // Clearing fetchDisposables also stops the countries load and any trial-eligibility
            // fetch. Setting premiumStatus to false lets subscribeToServices start again.
            fun cancel() {
                fetchDisposables.clear()
                premiumStatus.value = false
            }
        }

        /** The user's active subscriptions on a service. */
        val subscriptionsApi = SubscriptionsApi()

        inner class SubscriptionsApi {
            // A null service, or a service whose status cannot be fetched, gives an empty list;
            // the call runs on the IO scheduler.
            fun getSubscriptions(service: Service?): Single<List<*>> = Single.fromCallable<List<*>> {
                service?.let { SubscriptionApi.fetchSubscriptionStatus(it)?.activeSubscriptions } ?: emptyList<Any>()
            }.subscribeOn(Schedulers.io())
        }

        /** Fetches the active service's catalog, so the plans' publications are known, then hands the plans on. */
        fun loadCatalog(plans: List<Subscription>): Single<List<Subscription>> {
            // With no active service, the plans come back unchanged and nothing is fetched.
            // Otherwise the task's own result is dropped, and its error, if any, fails the Single.
            val service = currentService() ?: return Single.just(plans)
            return Single.fromCallable(ServiceCallTask(1, service)).map { plans }
        }

        /** The plans' trial offers (their promotions). */
        fun toTrialOffers(plans: List<Subscription>): List<PromoCampaign> = plans.mapNotNull { it.promoCampaign }
    }

    /** The app's feature switches the hub reads, and the remote configuration's changes. */
    val featuresProvider = FeaturesProvider()

    inner class FeaturesProvider {
        fun isCountriesVisible(): Boolean = appConfig.features.countryFlagsEnabled

        // Changes are delivered on the main thread and errors are logged. The caller owns the
        // returned Disposable and must dispose it.
        fun subscribeToChanges(onChange: () -> Unit): Disposable =
            AppContainer.instance().catalogRepository().source.changes
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onChange() }, { Timber.e(it) })
    }

    /** The countries of the region filter; reloaded once location is granted. */
    val countriesLoader = CountriesLoader()

    inner class CountriesLoader {
        // loadCategories runs on IO with its errors swallowed, and the hub is rebuilt after it,
        // failed or not. The work is held in fetchDisposables, so ServicesLoader.cancel stops it
        // too.
        fun load(update: Boolean) {
            fetchDisposables.add(Completable.fromAction { loadCategories(update) }
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe { refresh() })
        }
    }

    /** The user's premium state, as the app's preferences read it (content cards are for non-premium users). */
    val accountProvider = AccountProvider()

    inner class AccountProvider {
        // Read from the app configuration's features on each call.
        fun isPremium(): Boolean = appConfig.features.premium
    }

    /** A product link: the screen offers the product, or says the account already holds it. */
    fun openProduct(productId: String, owned: Boolean) = EmitToggleEvent(this, productId).invoke(owned)

    fun onProductError(productId: String, error: Throwable) = EmitErrorEvent(this, productId).invoke(error)

    /** A trial link: the user is eligible when the service has trial offers and the user holds no subscription or bundle. */
    fun onTrialOffersLoaded(result: kotlin.Pair<kotlin.Pair<List<PromoCampaign>, List<*>>, List<UserBundleProduct>>) {
        // For example, one offer with no subscriptions and no bundles makes the user eligible; a
        // single subscription or bundle makes them ineligible. The second flag is true when no
        // service was found to be paid.
        val (offersAndSubscriptions, bundles) = result
        val (offers, subscriptions) = offersAndSubscriptions
        val eligible = offers.isNotEmpty() && subscriptions.isEmpty() && bundles.isEmpty()
        EmitPairEvent(this).invoke(EligibilityPairCombiner.INSTANCE(eligible, !hasPremiumServices))
    }

    /** The hub's sections: this version builds the hub from the configuration's fixed sections (PubHubConfiguration). */
    val sectionsRepository = SectionsRepository()

    inner class SectionsRepository {
        // Always the default configuration's sections, whatever configuration the OEM flags select
        // in refresh.
        fun getSectionsAsync(): Single<List<Section>> = Single.fromCallable { PubHubConfiguration.default.items }
    }

    /** The fixed sections live in the app itself, so there is nothing to store. */
    fun saveSections(sections: List<Section>): Completable = Completable.complete()

    /** A service event: the service's trial eligibility is fetched again (stored on the service), then the hub follows it. */
    fun handlePageTrialEligibilityByServiceEvent() {
        // The active service may be null here. On success, refresh runs on the main thread;
        // failures are logged, and the hub is left as it was.
        fetchDisposables.add(
            app.remote.TrialEligibilityLoader.loadTrialEligibility(currentService())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refresh() }, { Timber.e(it) })
        )
    }

    /** The basket changed: the local store's filters are read again (on the caller's IO thread). */
    fun findStore(event: app.events.BasketEvent): Resource<LocalStoreFilters> {
        // Runs loadCategories synchronously on the caller's thread. When no filter items are
        // found, the earlier resultState is returned.
        loadCategories(true)
        return resultState
    }

    /** The hub is rebuilt with the store's new state. */
    fun onBasketStoreChanged(store: Resource<LocalStoreFilters>) {
        // Replaces whatever loadCategories stored, so the next CommonFilterButtons pass shows
        // these filters.
        resultState = store
        refresh()
    }

    /** The messaging SDK's content cards, which the screen registers for and asks for from the cache. */
    val contentCardsManager = ContentCardsManager()

    inner class ContentCardsManager {
        // Read from the repository on each access.
        val braze: com.braze.Braze get() = brazeRepository.braze
        /** The screen's registration for card updates; the cards reach the hub's banners through brazeRepository's own subscription. */
        val subscriber = com.braze.events.IEventSubscriber<com.braze.events.ContentCardsUpdatedEvent> { }
    }

    /** Asks the server for fresh content cards; they arrive as hub banners through brazeRepository. */
    suspend fun loadContentCards() {
        // Braze delivers the refreshed cards later, through its content-card update events.
        brazeRepository.braze.requestContentCardsRefresh()
    }

    /** No screen of this version edits the hub's sections, so the edit button stays hidden. */
    val isEditEnabled: Boolean = false

    /**
     * Does nothing, which matches isEditEnabled being false.
     */
    fun onEditClicked() {}

    /** The server's answer on the trial of the given path. */
    fun onTrialEligibility(trialPath: String, response: TrialEligibilityResponse) =
        EmitPairEvent(this).invoke(EligibilityPairCombiner.INSTANCE(response.eligible, !hasPremiumServices))

    /**
     * Both accessors read the active service anew on each call; the function form is exposed to
     * Java as a static activeService().
     */
    companion object {
        /** The active service; null before one is set up. */
        val currentService: Service?
            get() = ServiceLocator.getInstance().serviceManager.activeService

        @JvmStatic
        @JvmName("activeService")
        fun currentService(): Service? = ServiceLocator.getInstance().serviceManager.activeService
    }

    /**
     * Every screen effect goes through here to eventChannel, whose conflated buffer keeps only the
     * newest unread action.
     */
    fun sendAction(action: HubAction) {
        sendEvent(eventChannel, viewModelScope, action)
    }
}
