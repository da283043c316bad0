/*
 * Backs a publication details screen by publishing everything it shows through LiveData fields:
 * the newspaper record, latest issues, subscription state, favorite status and the supplements or
 * regional editions lists. loadPublication is the entry point and must run first. It sets up the
 * shared latest-issues subject, subscribes to event-bus, bundle and purchase-sync streams that
 * reload account and subscription data, and attaches a forever observer to currentService.
 * loadNewspaper joins the cached record with its masthead and, when no issues are cached yet,
 * starts an issue fetch. Most work is asynchronous RxJava whose disposables sit in subDisposables
 * until onCleared releases them with the observer and the issue cache.
 */
package app.publications.hub

import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bundles.status.BundleRepository
import bus.EventBus as RxBus
import calendar.CalendarViewModel
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import app.access.NullableBox
import app.access.Resource
import app.access.StringResolver
import app.subscription.SubscriptionManager
import common.combineResources
import app.access.getDataOrNull as dataOrNull
import app.access.isIdle
import app.access.isSuccess as isSuccessful
import app.factories.AppConfiguration
import services.ServiceLocator
import app.events.ServiceEvent as AccountUpdatedEvent
import events.ContentUpdateEvent as NewspaperUpdatedEvent
import events.ProfileUpdatedEvent
import events.SubscriptionUpdatedEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import issues.LatestIssueDatesLoader
import app.catalog5.LatestIssuesRepository
import logging.Logger
import rxhelpers.loadNewspaperInfo as loadMasthead
import app.database.NewspaperDao
import notifications.NotificationPermissionChecker
import purchases.containsPurchasedBundle
import purchases.containsPurchasedUserBundle
import app.remote.MyNewspapersRepository
import repository.createAccountState
import repository.refreshAccountState
import app.billing.tasks.ServiceHolder as ServiceUtils
import subscriptions.SubscriptionHelper
import app.logging.ReaderUtils
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Nothing loads at construction; a screen calls loadPublication or loadLatestIssues to start the
 * streams, and onCleared undoes what loadPublication attached.
 */
class PublicationViewModel(
    val bundleRepository: BundleRepository,
    private val resourcesManager: StringResolver,
    private val appConfiguration: AppConfiguration,
    val showRequestNotificationPermissionUseCase: NotificationPermissionChecker,
    val serviceManager: ServiceManager,
) : ViewModel() {

    var details: PublicationDetails? = null

    /**
     * Both are read once at construction, while details is still null, so they start null and do
     * not follow later changes to details.
     */
    var cid: String? = details?.cid
    var title: String? = details?.title
    var serviceFilter: String = ""

    val showSupplements = true
    val showRegionalEditions = true

    val newspaper = MutableLiveData<CatalogIssue>()
    /**
     * Starts as Idle(false) so observers see a defined state before any load.
     */
    val latestIssues = MutableLiveData<Resource<List<CatalogIssue>>>().apply { value = Resource.Idle(false) }
    val detailsState = MutableLiveData<ViewModelBase>()
    val regionalEditions = MutableLiveData<List<HubItem.Newspaper>>()
    val supplements = MutableLiveData<List<HubItem.Newspaper>>()
    val isSubscribed = MutableLiveData<Boolean>()
    val showDownloadButton = MutableLiveData<Boolean>()
    val showSubscribeDialog = MutableLiveData<Boolean>()
    val isPurchaseRequired = MutableLiveData<Boolean>()
    val favoriteStatus = MutableLiveData<FavoriteStatus>()
    val isFavorite = MutableLiveData<Boolean>(false)
    val sharedText = MutableLiveData<String>()
    val showNotificationPrompt = MutableLiveData<Boolean>()
    val currentService = MutableLiveData<Service?>()
    /** Whether the details screen shows its follow button (set by the screen from the configured masthead mode). */
    val mastheadMode = MutableLiveData<Boolean>()

    /**
     * Attached with observeForever in loadPublication and removed in onCleared, since LiveData
     * never detaches forever observers by itself.
     */
    private var subscription: ServiceChangeObserver? = null
    /**
     * Holds the event-bus, loading and account-refresh subscriptions; it is cleared only in
     * onCleared.
     */
    val subDisposables = CompositeDisposable()
    var issueDisposable: Disposable? = null
    var publicationInfo: SubscriptionManager.RequestState? = null
    private val newspaperRepository: MyNewspapersRepository = MyNewspapersRepository()
    val cacheManager: NewspaperDao = ServiceLocator.getInstance().newspaperDao()
    /**
     * Cleared at the start of each refreshBundles call, so at most one bundle-refresh wait is
     * pending.
     */
    private val fetchDisposables = CompositeDisposable()
    /**
     * While true, a successful bundle issues state turns on showNotificationPrompt in
     * loadPublication's listener.
     */
    val wasBackgrounded = AtomicBoolean(false)
    private val sortMode = appConfiguration.publications.supplementsSortMode
    var isDownloading = false
    /**
     * Passed to the purchase-sync status stream in loadPublication, only when that feature is
     * enabled.
     */
    private val bundleListener = ServiceAccessListener(this)

    /**
     * Lower bound in days for the issue window computed in issueLimit.
     */
    private val maxIssueDays = 31

    // Covers at least the days since the last known issue, plus two
    val issueLimit by lazy {
        // Whole days since lastIssueDate, truncated, plus two; for example, an issue 40 days old
        // gives 42, and a null date falls back to 31.
        val issueAge = lastIssueDate?.let {
            ((Date().time - it.time) / DateUtils.DAY_IN_MILLIS).toInt() + 2
        } ?: maxIssueDays
        // The window never drops below maxIssueDays: 12 days becomes 31, while 42 stays 42. Being
        // lazy, it is fixed at first access, so lastIssueDate only counts if set before then.
        LatestIssuesRepository(max(maxIssueDays, issueAge))
    }

    /**
     * Fetched from issueLimit keyed by (service, cid) in loadPublication; its emissions are
     * forwarded into localIssues.
     */
    private lateinit var latestIssuesSubject: BehaviorSubject<Resource<List<CatalogIssue>>>
    var lastIssueDate: Date? = null
    var issueLoader: CalendarViewModel? = null

    val localIssues = MutableLiveData<Resource<List<CatalogIssue>>>().apply { value = Resource.Idle(false) }

    /**
     * When true, loadNewspapers skips the lookup and returns empty lists for both sections.
     */
    private val isRegionalOnly: Boolean = appConfiguration.publications.customLayoutEnabled &&
        appConfiguration.publications.layoutType != AppConfiguration.LayoutType.None

    override fun onCleared() {
        subscription?.let { currentService.removeObserver(it) }
        subDisposables.clear()
        // Stops updates only under the same feature flag that started observeStatus in
        // loadPublication.
        if (ServiceLocator.getInstance().appConfiguration().features.purchaseSyncEnabled) {
            ServiceLocator.getInstance().mirovikManager.stopUpdates()
        }
        // Touching the lazy issueLimit here creates the repository if nothing has used it yet.
        issueLimit.clearCaches()
        issueDisposable?.dispose()
    }

    /**
     * Resolve service.
     *
     * @return resolved [Service] object
     */
    fun resolveService() =
        serviceManager.getService(details?.preferredServiceName) ?: ServiceUtils.currentService()

    /**
     * Load full publication info for checking subscription state / button display settings.
     *
     * @param cid magazine cid
     */
    fun loadPublicationInfo(cid: String) {
        // Rebuilt on every call, replacing the previous state. The service comes from
        // currentService when set, otherwise from resolveService.
        this.publicationInfo = SubscriptionManager.RequestState().apply {
            publicationCid = cid
            service = (currentService.value ?: resolveService()).also {
                // Prefers the service's billing info and builds an account state only when none is
                // attached.
                accountState = it.billingInfo ?: createAccountState(it)
            }

            // subscribed is a snapshot taken now; isSubscribed only sees it after updateSubscribed
            // runs.
            subscribed = SubscriptionHelper.findSubscription(service, publicationCid) != null
        }
    }

    /**
     * Load the publication details.
     */
    fun loadPublication(cid: String) {
        // This is the first use of issueLimit on this path, which fixes its issue window for the
        // rest of the view model's life.
        issueLoader = CalendarViewModel(cid, issueLimit)
        resolveService()?.let {
            // A service has to resolve here, because latestIssuesSubject is lateinit and is
            // subscribed a few lines below.
            latestIssuesSubject = issueLimit.getSubject(Pair(it, cid))
        }

        // Each bus listener hops to the main thread, because the handlers set LiveData values
        // directly.
        subDisposables.add(
            RxBus.listen(NewspaperUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadNewspaper(cid)
                }
        )

        subDisposables.add(
            RxBus.listen(SubscriptionManager.SubscriptionsChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshSubscriptions()
                }
        )

        // Account, subscription and profile updates all run the same three steps: rebuild
        // publicationInfo, start an async account refresh, then push the rebuilt subscribed flag.
        // isSubscribed therefore reflects the rebuilt state, not the later refresh result.
        subDisposables.add(
            RxBus.listen(AccountUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadPublicationInfo(cid)
                    refreshSubscriptions()
                    updateSubscribed()
                }
        )
        subDisposables.add(
            RxBus.listen(SubscriptionUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadPublicationInfo(cid)
                    refreshSubscriptions()
                    updateSubscribed()
                }
        )
        subDisposables.add(
            RxBus.listen(ProfileUpdatedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadPublicationInfo(cid)
                    refreshSubscriptions()
                    updateSubscribed()
                }
        )
        // The prompt appears only when a successful bundle issues state arrives while
        // wasBackgrounded is set.
        subDisposables.add(
            bundleRepository.issuesState
                .subscribe {
                    if (it.isSuccessful()) {
                        if (wasBackgrounded.get()) {
                            showNotificationPrompt.value = true
                        }
                    }
                }
        )
        // postValue hands each subject emission to localIssues on the main thread.
        subDisposables.add(
            latestIssuesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { localIssues.postValue(it) }
        )
        // Runs DeferredBlockingLoader on an I/O thread and, once it completes,
        // LoadPublicationRunnable with this cid on the main thread.
        subDisposables.add(
            Completable.fromAction(DeferredBlockingLoader(this, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadPublicationRunnable(this, cid))
        )
        if (ServiceLocator.getInstance().appConfiguration().features.purchaseSyncEnabled) {
            subDisposables.add(
                ServiceLocator.getInstance().mirovikManager.observeStatus(bundleListener)
            )
        }
        // Synchronous seeding so isSubscribed has a value before any bus event arrives.
        loadPublicationInfo(cid)
        updateSubscribed()

        // The observer gets the service resolved at this moment in a Ref.
        subscription = ServiceChangeObserver(Ref.ObjectRef<Service?>().apply { element = resolveService() }, cid, this@PublicationViewModel)
        // observeForever delivers currentService's value at once if one is already set.
        subscription?.let { currentService.observeForever(it) }
    }

    /**
     * @return a value, depending on whether or not user is able to subscribe to publication
     */
    fun canSubscribe(): Boolean {
        // The button is enabled only when every blocker below is false. Missing account, newspaper
        // or repository data counts as not blocking.
        val account = publicationInfo?.accountState
        val appConfig = appConfiguration
        val noSubscription = appConfig.publications.subscriptionDisabled
        val isLocked = newspaper.value
            ?.let { it.locked }
            ?: false
        val hasComplimentarySubscription = account?.let { it.hasComplimentarySubscription() }
            ?: false
        val hasTrialSubscription = account?.let {
            it.isTrial && it.trialDaysLeft > 0
        } ?: false
        // The parent cid is inserted at index 0, so it precedes this cid; cid "B" with parent "A"
        // gives ["A", "B"].
        val ids = ArrayList<String>()
        cid?.also { ids.add(it) }
        newspaper.value?.let {
            if (it.parent != null) {
                it.parent.cid?.also {
                    ids.add(0, it)
                }
            }
        }
        // Once a match is found, later bundle subscriptions are still iterated but no longer
        // evaluated.
        var hasPurchasedParentBundle = false
        if (account != null) {
            val bundleSubscriptions = account.bundleSubscriptions
            if (bundleSubscriptions != null) {
                for (bundleSubscription in bundleSubscriptions) {
                    if (!hasPurchasedParentBundle) {
                        // Only catalog bundles whose groupId equals the subscribed bundleId are
                        // checked against the cids.
                        hasPurchasedParentBundle = bundleRepository.bundlesState.value?.data
                            ?.filter { it.groupId == bundleSubscription.bundleId }
                            ?.let { containsPurchasedBundle(it, ids, true) }
                            ?: false
                    }
                }
            }
        }
        // True if any of three sources holds a purchased bundle covering the cids: user issue
        // bundles, subscription bundles, or the parent-bundle check above. The == true comparisons
        // turn absent data into false.
        val hasPurchasedBundle = bundleRepository.issuesState.value?.data
            ?.let {
                containsPurchasedUserBundle(
                    it,
                    ids,
                    bundleRepository.bundlesState.value.dataOrNull(),
                    true
                )
            } == true || bundleRepository.subscriptionState.value?.data
            ?.let { containsPurchasedBundle(it, ids, true) } == true || hasPurchasedParentBundle
        val hasPrxMagazine = account?.let { it.prxEnabled } ?: false
        // Any configured supported service disables the button.
        val hasSupportedServices = appConfig.publications.supportedServices.isNotEmpty()
        // For example, with every flag false the result is true, and isDownloading alone being
        // true makes it false.
        val isSubscribeButtonEnabled = !noSubscription &&
            !isDownloading &&
            !isLocked &&
            !hasComplimentarySubscription &&
            !hasTrialSubscription &&
            !hasPurchasedBundle &&
            !hasPrxMagazine &&
            !hasSupportedServices
        return isSubscribeButtonEnabled
    }

    /**
     * Load supplements or regional editions for this publication.
     *
     * @return [Single] containing supplements or regional editions
     */
    fun loadNewspapers(issue: CatalogIssue, sectionType: SectionType): Single<List<HubItem.Newspaper>> {
        if (isRegionalOnly) {
            return Single.just(emptyList())
        }

        val filter = NewspaperFilterFactory.createDefault()
        // The section type decides which parent field the filter gets and the isRegional flag
        // stored on each HubItem.
        val isRegional = when (sectionType) {
            SectionType.SUPPLEMENTS -> {
                filter.supplementsParent = issue
                false
            }

            SectionType.REGIONAL_EDITIONS -> {
                filter.regionalEditionsParent = issue
                true
            }
        }

        // A service is set on the filter only when the issue names one and the manager resolves
        // it.
        if (issue.getServiceName() != null) {
            ServiceLocator.getInstance().serviceManager().getService(issue.getServiceName())
                ?.also { service -> filter.setService(service) }
        }

        filter.includeRelated = true
        // Applies to the DAO query; the results are sorted again in memory below.
        filter.setSort(
            if (appConfiguration.catalog.sortByOrder) {
                NewspaperFilter.SortOption.Order
            } else {
                NewspaperFilter.SortOption.Rate
            }
        )

        return ServiceLocator.getInstance().newspaperDao()
            .getNewspapers(filter)
            .map { newspapers ->
                if (ServiceLocator.getInstance().appConfiguration().sorting.forceDefaultSort) {
                    newspapers.sortedWith(NewspaperDao.DefaultComparator())
                } else {
                    when (sortMode) {
                        AppConfiguration.SortMode.Default -> newspapers.sortedWith(NewspaperDao.DefaultComparator())
                        AppConfiguration.SortMode.Date -> newspapers.sortedWith(NewspaperDao.DateComparator())
                        else -> {
                            // For any other mode, preferred countries are ranked first and ties
                            // fall back to the default order.
                            val locationComparator = NewspaperDao.LocationComparator()
                            locationComparator.countries = Arrays.asList(
                                *ServiceLocator.getInstance().appConfiguration().localization.preferredCountries
                            )
                            newspapers.sortedWith(locationComparator.then(NewspaperDao.DefaultComparator()))
                        }
                    }
                }
            }
            .map { newspapers ->
                newspapers.map {
                    // isRegional comes from the section type chosen above.
                    HubItem.Newspaper(it, true, isRegional, false)
                }
            }
            .onErrorReturn { emptyList() }
    }

    /**
     * Refresh user's bundles.
     */
    fun refreshBundles(callback: () -> Unit) {
        try {
            // Drops any earlier wait so a previous callback can no longer fire from this stream.
            fetchDisposables.clear()
            var listener: (() -> Unit)? = callback
            bundleRepository.refresh()
            fetchDisposables.add(
                Observable.combineLatest(
                    bundleRepository.issuesState,
                    bundleRepository.subscriptionState
                ) { res1, res2 -> combineResources(res1, res2) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // combineLatest keeps emitting, so the listener is nulled after the first
                        // combined success to make the callback run once.
                        if (it.isSuccessful()) {
                            listener?.also { it() }
                            listener = null
                        }
                    }
            )
        } catch (e: Exception) {
            // If setting up the refresh throws, the callback runs right away so the caller is not
            // left waiting.
            Logger.d(e)
            callback()
        }
    }

    /**
     * Load the issue details.
     *
     * @param cid publication cid
     */
    fun loadNewspaper(cid: String?) {
        // A masthead failure is turned into an empty box, so zip still emits the cached newspaper.
        // The newspaper's download field takes the masthead value, null on failure.
        subDisposables.add(
            Single.zip(
                cacheManager.loadNewspaper(cid),
                loadMasthead(resolveService(), cid)
                    .map { masthead -> NullableBox.of(masthead) }
                    .onErrorReturn { NullableBox(null) }
            ) { newspaperBox, mastheadBox ->
                newspaperBox.value?.download = mastheadBox.value
                newspaperBox
            }.subscribe { result, _ ->
                result?.value?.let {
                    // LiveData updates happen only when the DAO returned a newspaper.
                    newspaper.value = it
                    // A null title becomes an empty string in the favorite status.
                    favoriteStatus.value =
                        FavoriteStatus(it.previewed, it.title ?: "", false)
                    resolveService()?.let { service ->
                        if (cid != null) {
                            val key = Pair(service, cid)
                            val issues = issueLimit.getSubject(key).value
                            val data = issues.dataOrNull()
                            // Fetches only when the shared subject has no data and is idle, so an
                            // in-flight or finished load is not repeated.
                            if (data.isNullOrEmpty() && issues.isIdle()) {
                                issueLimit.fetchIssues(key, LatestIssuesCallback(this), true)
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Handle latest issues loaded.
     *
     * @param resource values to use for refreshing the issues section
     */
    fun onLatestIssues(resource: Resource<List<CatalogIssue>>) {
        // Non-success resources and empty lists are ignored.
        if (resource is Resource.Success) {
            if (resource.data.isEmpty()) {
                return
            }
            // Comparing rhs to lhs sorts newest first; dates of the 3rd and the 5th put the 5th
            // first.
            val issue = resource.data.sortedWith(Comparator { lhs, rhs ->
                ReaderUtils.compareNullable(rhs.latestIssueDate, lhs.latestIssueDate)
            }).first()
            // The newest issue's cid replaces cid and drives a full loadPublication.
            cid = issue.cid
            cid?.let {
                loadPublication(it)
            }
        }
    }

    /**
     * Load the publication, or look up the latest issue dates first when no cid is known.
     */
    fun loadLatestIssues() {
        // With a cid already known, loading starts directly; otherwise latest issue dates are
        // looked up on the current service.
        cid?.also {
            loadPublication(it)
        } ?: run {
            val service = ServiceUtils.currentService()
            if (service != null) {
                val filter = NewspaperFilter(NewspaperFilter.Mode.LatestIssueDates)
                filter.setSort(NewspaperFilter.SortOption.Date)
                filter.setService(service)
                filter.setCategories(filter.categories)
                filter.serviceKey = service.name
                filter.latestOnly = true
                // load may return a result directly; when it does, that result goes straight to
                // onLatestIssues.
                LatestIssueDatesLoader(null).load(filter, LatestIssueDatesCallback(this))?.also { response ->
                    onLatestIssues(response)
                }
            }
        }
    }

    /**
     * Handle subscribe or login.
     */
    fun handleSubscribe(isLoggedIn: Boolean) {
        // A logged-in user goes through SubscriptionHelper with the service and cid from
        // publicationInfo. Nothing happens if loadPublicationInfo has not run yet.
        if (isLoggedIn) {
            publicationInfo?.apply {
                SubscriptionHelper.subscribe(
                    service, object : SubscriptionHelper.Listener {
                        override fun onMessage(s: String?) {
                            // A null message becomes an empty shared text.
                            sharedText.value = s.orEmpty()
                        }

                        override fun onFallback() {
                            // Both the helper's fallback and a logged-out user end in the
                            // subscribe dialog.
                            showSubscribeDialog.value = true
                        }
                    }, publicationCid, false, true, true
                )
            }
        } else {
            showSubscribeDialog.value = true
        }
    }

    /**
     * Update the Subscribe / Subscribed button value.
     */
    fun updateSubscribed() {
        // Does nothing until loadPublicationInfo has set publicationInfo.
        publicationInfo?.also {
            isSubscribed.value = it.subscribed
        }
    }

    /**
     * Refresh the account info.
     */
    fun refreshSubscriptions() {
        (currentService.value ?: resolveService()).let {
            // Uses the same service choice as loadPublicationInfo. The result goes to
            // AccountRefreshCallback, and the disposable is kept so onCleared cancels an
            // unfinished refresh.
            subDisposables.add(
                refreshAccountState(it)
                    .subscribe(AccountRefreshCallback(this))
            )
        }
    }

    /**
     * Chooses whether loadNewspapers sets the supplements parent or the regional editions parent
     * on its filter.
     */
    enum class SectionType {
        SUPPLEMENTS, REGIONAL_EDITIONS
    }

    /**
     * In this class, cid and title are read at construction and preferredServiceName in
     * resolveService.
     */
    data class PublicationDetails(
        val cid: String? = null,
        val title: String? = null,
        val preferredServiceName: String? = null,
        val date: String? = null,
        val isSubscribeButtonEnabled: Boolean = true,
        val forceDownload: Boolean = false,
        val editionMode: Boolean = false
    )
}
