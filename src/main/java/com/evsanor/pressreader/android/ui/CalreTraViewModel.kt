/*
 * Drives the order screen for one catalog title. A mutable CalreTraModel holds the order
 * parameters: cid, selected issue date, service, account info, supplements and auto-download
 * flags. The view model turns that model into CalreTraState through updateState copies, and into
 * one-shot CatalogEffects through sendEvent. Loading runs in a chain: loadServices picks the order
 * service, loadNewspapers reads the title with its supplements, and selecting a date starts
 * loadSubscriptionStatus, which fills isSubscribed and purchaseInfo. Almost every change ends in
 * updateDownloadProgress, which recomputes the download state and the order button. Rx work is
 * held in composite or single-slot disposables, which are replaced before reuse and all disposed
 * in onCleared.
 */
package com.evsanor.pressreader.android.ui

import analytics3.ReaderEventListener as AnalyticsTracker
import android.text.TextUtils
import app.subscription.SubscriptionManager as AutoDownloadManager
import billing.PurchaseOptionsSource
import app.garmelor.DalraVanUseCase as GetDalraVanUseCases
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.calretra.NewspaperListHandler
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.registration.Subscription
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.factories.AppConfiguration as ApplicationConfiguration
import app.factories.AppSettings as UserSettings
import component.AppComponent
import app.book.ItemWrapper
import bus.EventBus
import favorites.FavoriteChangedEvent
import dates.DateFormats
import app.dralalia.MirovikManager as MirovikController
import io.BillingManager as BillingService
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import requests.RequestFactory as IssuesDataSource
import app.calretra.MastheadTitleUpdateAction as CatalogMastheadFailed
import app.calretra.MastheadUrlUpdateAction as CatalogMastheadLoaded
import publicationdetails.PublicationDetailsUiState.OrderButtonAction as IssueAction
import app.calretra.CalreTraState
import app.calretra.MastheadTitleUpdateAction as MastheadImageFailed
import app.calretra.MastheadUrlUpdateAction as MastheadImageLoaded
import app.calretra.MastheadInfoHandler as MastheadImageRequest
import calretra.NewspapersLoadedAction
import app.calretra.IssueListLoadedHandler as NewspapersReceived
import app.calretra.IssueAccessChainBuilder as PurchaseOptionsLoader
import app.calretra.IssueAccessStatusHandler as PurchaseOptionsResolver
import calretra.ServiceSelection
import calretra.ServicesRefreshedAction
import app.catalog5.LatestIssuesRepository
import app.calretra.AccessStatusHandler as SubscriptionStatusCombiner
import app.calretra.LoadingErrorHandler as SubscriptionStatusFailed
import app.calretra.LoadingFlagHandler as SubscriptionStatusLoaded
import layout.ItemSpacing
import app.library.MyLibraryCatalog as DownloadedIssues
import logging.Logger
import catalog.ImageMetadata
import model.CalreTraModel
import catalog.state.PublicationState
import mynewspapers.AccountInfoService
import mynewspapers.FavoritesService
import mynewspapers.MyNewspapersCids
import transport.DqTransport as RequestExecutor
import dq.DqRequest
import app.database.NewspaperDao as NewspaperAdapter
import purchase.PurchaseOptions
import model.IssueAccessStatus
import app.issues3.IssuesRepository as IssueRepository
import app.issues3.IssueDetailResponseHandler as IssuesResponseMapper
import app.issues3.IssueStatusResponseHandler as PurchaseConfirmResponseMapper
import app.issues3.SubscriptionRepository as SubscriptionsRepository
import dq.DqRequest as ServiceRequest
import rxhelpers.loadNewspaperInfo
import io.reactivex.rxkotlin.plusAssign
import rxhelpers.subscribeSafely
import services.NewspaperOrder
import app.access.ServiceReachabilityManager as ServiceReachability
import app.viewmodel.BaseViewModel
import java.util.Date
import java.util.LinkedList
import app.access.OrderHelper
import app.reader.toolbar.CatalogItemsEvent
import app.reader.toolbar.DownloadEvent
import app.reader.toolbar.ServiceStartEvent
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import androidx.lifecycle.viewModelScope
import app.branding.NotificationTitlesItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Events of type CatalogEvents go to handleAction, the screen state is a CalreTraState copied
 * through updateState, and CatalogEffects are one-shot signals. The constructor services are
 * public vals, so the handler classes that receive this view model can reach them.
 */
class CalreTraViewModel(
    val serviceReachability: ServiceReachability,
    val serviceManager: ServiceManager,
    val subscriptionsRepository: SubscriptionsRepository,
    val billingService: BillingService,
    val issueRepository: IssueRepository,
    val newspaperAdapter: NewspaperAdapter,
    val mirovikController: MirovikController,
    val analyticsTracker: AnalyticsTracker,
    val applicationConfiguration: ApplicationConfiguration,
    val userSettings: UserSettings,
    val getDalraVanUseCases: GetDalraVanUseCases
): BaseViewModel<CatalogEvents, CalreTraState, CatalogEffects>() {

    /**
     * Holds the zipped purchase-options and subscriptions load from loadSubscriptionStatus. It is
     * disposed before each new load, so an older result cannot land after a newer request has
     * started.
     */
    var subscriptionDisposable: Disposable? = null
    /**
     * The pending setFavorite request of the favorite toggle. Each toggle disposes the previous
     * one before sending its own.
     */
    var favoriteDisposable: Disposable? = null
    /**
     * The masthead image or info load. Each LoadMasthead event disposes it first, so only the
     * latest size and colour request delivers.
     */
    var imageDisposable: Disposable? = null
    /**
     * The single EventBus subscription for FavoriteChangedEvent. listenForFavoriteChanges replaces
     * it, so at most one listener is attached at a time.
     */
    var eventDisposable: Disposable? = null
    /**
     * Null means the subscription status is still loading. updateDownloadProgress then shows the
     * payments spinner, disables the button and skips the purchase-button logic.
     * loadSubscriptionStatus resets it to null at the start of every load.
     */
    var isSubscribed: Boolean? = null
    /**
     * Read by updateDownloadProgress as the starting value of hasSubscription; null counts as
     * false.
     */
    var purchaseAllowed: Boolean? = null
    /**
     * Derived only through the purchaseInfo setter, so it is null exactly when purchaseInfo is
     * null.
     */
    var purchaseOptions: PurchaseOptions? = null
    /** The loaded access status of the selected issue; its products become purchaseOptions. */
    var purchaseInfo: IssueAccessStatus? = null
        set(value) {
            field = value
            // Setting purchaseInfo to null also clears purchaseOptions, so the two fields never
            // describe different issues.
            purchaseOptions = value?.let { PurchaseOptions(it) }
        }
    /**
     * The pipeline of the current loadNewspapers call. It is disposed at the start of the next
     * call, so a slower earlier load cannot report after a newer one.
     */
    var issuesDisposable: Disposable? = null

    /**
     * Fetched from the app component on first use. Its findByPrefixAndDate(cid, date) lookups
     * decide whether an issue counts as on the device.
     */
    val downloadedIssues: DownloadedIssues by lazy { AppComponent.get().myLibraryCatalog() }
    /**
     * The while loop in buildSubItems stops at this size, so with Int.MAX_VALUE the other-issues
     * section is bounded only by the list of issue dates.
     */
    val maxItemsPerSection = Int.MAX_VALUE
    /**
     * Long-lived requests: favorites, account info, issue opening and purchase confirmation. It is
     * only disposed in onCleared, so it keeps collecting until then.
     */
    val disposables = CompositeDisposable()
    /**
     * Cleared, not disposed, on each refreshServices. A pending service read is cancelled and the
     * container stays usable for the next one.
     */
    val issueDisposables = CompositeDisposable()
    val itemSpacing: ItemSpacing by lazy { ItemSpacing(0, 3) }
    /**
     * Keys are the cid followed by the date in DateFormats.issueKeyFormat. A matching key makes
     * updateDownloadProgress report Cloud for an issue that is not yet in the library.
     */
    val downloadingKeys = HashSet<String>()
    /**
     * Starts with fresh order params and empty supplement and sub-item lists, so code that runs
     * before the first load finds empty collections instead of null.
     */
    val model = CalreTraModel().apply {
        mOrderParams = NewspaperOrder.Params()
        mSupplements = ArrayList()
        mSubItems = ArrayList()
    }
    var lastQuery: String? = ""

    /** The state holder the app/calretra handlers read (readOnlyStateFlow) and write (setState). */
    val stateStore: CalreTraViewModel get() = this
    val stateHolder: CalreTraViewModel get() = this

    /** Started and stopped by OrderFragment with its view. */
    val downloadObserver = OrderDownloadObserver(this)

    /** The other version's handlers (app/calretra) name the button and progress update so. */
    fun updateIssueState() = updateDownloadProgress()

    /**
     * Runs once the titles of the cid have been read. It rebuilds the section groups, tells the
     * view the load is done and may start the download that was requested before the load.
     */
    fun onNewspapersLoaded() {
        buildSubItems()
        sendEvent(CatalogEffects.NewspapersLoaded)
        if (model.mOpenAfterLoad) {
            // The flag is cleared before the checks, so the request is used once even when no
            // download starts because the issue is already in the library.
            model.mOpenAfterLoad = false
            val params = model.mOrderParams
            val selectedDate = params.selectedDate
            // A download starts only for a dated selection whose issue is missing from the
            // library. For example, cid "x" with a selected date already found by
            // findByPrefixAndDate sends nothing.
            if (selectedDate != null && selectedDate.date != null && downloadedIssues.findByPrefixAndDate(params.cid, params.selectedDate.date) == null) {
                sendEvent(CatalogEffects.StartDownload(false))
            }
        }
    }

    /**
     * Computes the download progress first, then the order button, the discount and the payment
     * options from that progress and the subscription status, and finally stores the progress.
     * Callers include every date, service, account and download change, so the function must work
     * with any mix of null fields.
     */
    fun updateDownloadProgress() {
        val params = model.mOrderParams
        val selectedDate = params.selectedDate
        // The run block returns the first state that applies. The branches below are checked in
        // order: single issue, then supplements, then the plain library lookup.
        var progress = run {
            // Applies only when supplements are not included. A library issue not marked for
            // delete gives Ready if readable, Cloud if archived, otherwise Downloading. An issue
            // missing from the library but listed in downloadingKeys gives Cloud.
            if (selectedDate != null && selectedDate.date != null && !params.includeSupplements) {
                val issue = downloadedIssues.findByPrefixAndDate(params.cid, params.selectedDate.date)
                if (issue != null && !issue.isMarkedForDelete) {
                    if (issue.isReadable()) return@run NewspaperDownloadProgress.State.Ready
                    if (issue.isArchived) return@run NewspaperDownloadProgress.State.Cloud
                    return@run NewspaperDownloadProgress.State.Downloading
                }
                if (downloadingKeys.contains(params.cid + DateFormats.issueKeyFormat.format(params.selectedDate.date))) {
                    return@run NewspaperDownloadProgress.State.Cloud
                }
            }
            // With supplements included, every Newspaper in every section group must be in the
            // library and not marked for delete. The first missing one, or one without a
            // latestIssueDate, gives None.
            if (params.includeSupplements) {
                // every latest issue of the sub items has to be on the device already
                for (group in model.mSubItems) {
                    // mSubItems holds both the supplements group and the other-issues group from
                    // buildSubItems, so every other listed issue of the title is checked as well,
                    // each by its latestIssueDate.
                    for (newspaper in group.items.filterIsInstance<Newspaper>()) {
                        val latestIssueDate = newspaper.latestIssueDate ?: return@run NewspaperDownloadProgress.State.None
                        val issue = downloadedIssues.findByPrefixAndDate(newspaper.cid, latestIssueDate)
                        if (issue != null && !issue.isMarkedForDelete) {
                            continue
                        }
                        return@run NewspaperDownloadProgress.State.None
                    }
                }
            }
            // Reached when supplements are included and all present, or when the first branch
            // found nothing. The selected issue's library entry then decides the state, the same
            // way as above.
            val issue = if (params.selectedDate != null) downloadedIssues.findByPrefixAndDate(params.cid, params.selectedDate.date) else null
            if (issue != null && !issue.isMarkedForDelete) {
                when {
                    issue.isReadable() -> NewspaperDownloadProgress.State.Ready
                    issue.isArchived -> NewspaperDownloadProgress.State.Cloud
                    else -> NewspaperDownloadProgress.State.Downloading
                }
            } else {
                NewspaperDownloadProgress.State.None
            }
        }
        // Any of these three states means the issue can be opened. The button becomes Read and
        // every payment option is hidden, whatever the subscription status.
        val isAvailable = progress == NewspaperDownloadProgress.State.Ready
                || progress == NewspaperDownloadProgress.State.Downloading
                || progress == NewspaperDownloadProgress.State.Cloud
        val accountInfo = model.mOrderParams.accountInfo
        // A positive credit balance on the account. It is used at the end, where a no-balance,
        // unsubscribed, online order resets the progress.
        val hasBalance = accountInfo != null && accountInfo.credits > 0
        val options = purchaseOptions
        val showDiscount = options?.showDiscount ?: false
        val discountValue = options?.discount ?: 0
        if (isAvailable) {
            updateState {
                copy(orderButtonText = IssueAction.Read, orderButtonTag = "menu_issue_read", isOrderButtonVisible = true,
                    isAllPaymentOptionsVisible = false, isPaymentsLoading = false, isOrderButtonEnabled = true)
            }
        } else {
            val loading = isSubscribed == null
            // While the subscription status is loading, the spinner shows and the button is
            // disabled. The purchase logic below waits until isSubscribed has a value.
            updateState { copy(isPaymentsLoading = loading, isOrderButtonEnabled = !loading) }
            if (isSubscribed != null) {
                var hasSubscription: Boolean? = purchaseAllowed ?: false
                val configuration = applicationConfiguration
                val externalSubscription = configuration.iap.isExternalSubscription
                // Without external subscriptions, a false purchaseAllowed is raised to true when a
                // purchase product has the account's accountName as productId. For example,
                // accountName "p1" and a product "p1" give true; no options give false.
                if (!externalSubscription) {
                    hasSubscription = if (hasSubscription != true) {
                        val currentOptions = purchaseOptions
                        if (currentOptions != null) {
                            val productId = accountInfo?.accountName
                            val product = currentOptions.products.firstOrNull { it.productId == productId }
                            product?.productId != null
                        } else {
                            false
                        }
                    } else {
                        true
                    }
                }
                var buttonAction = IssueAction.Read
                val titleKey: String
                val availableOptions = purchaseOptions
                // A purchase action is offered only if the options allow purchase and neither the
                // screen's service nor the order service is offline. Otherwise the button keeps
                // the Read action with the "menu_issue_read" tag.
                if (availableOptions != null && availableOptions.isPurchaseAvailable
                    && (model.service == null || !model.service.isOffline)
                    && (model.mOrderParams.service == null || !model.mOrderParams.service.isOffline)) {
                    if (hasSubscription == true) {
                        // With a subscription, premium mode 0 asks to subscribe and any other mode
                        // offers reading with premium. Without one, the issue is offered for
                        // purchase.
                        if (configuration.premium.mode == 0) {
                            buttonAction = IssueAction.Subscribe
                            titleKey = "subscribe_to_read"
                        } else {
                            buttonAction = IssueAction.PremiumRead
                            titleKey = "menu_issue_open_with_premium"
                        }
                    } else {
                        buttonAction = IssueAction.BuyIssue
                        titleKey = "order_buy_this_issue"
                    }
                } else {
                    titleKey = "menu_issue_read"
                }
                val selectedNewspaper = model.mSelectedNewspaper
                // The discount is shown only for a paid title whose account info does not list its
                // own accountName among the unexpired ids. Otherwise the discount fields keep
                // their earlier values.
                if (selectedNewspaper != null && !selectedNewspaper.isFree && accountInfo != null
                    && !accountInfo.containsUnexpiredId(accountInfo.accountName)) {
                    updateState { copy(isDiscountVisible = showDiscount, discount = discountValue) }
                }
                updateState { copy(orderButtonText = buttonAction, orderButtonTag = titleKey, isOrderButtonVisible = true) }
                val productId = accountInfo?.accountName
                val offerOptions = purchaseOptions
                // Used below: more than one subscription offer makes the payment options worth
                // showing even without a matching subscription.
                val hasSeveralOffers = offerOptions != null && offerOptions.getSubscriptionOffers().size > 1
                // With external subscriptions, the options follow hasSubscription alone. Otherwise
                // they show when the user has a subscription that the options hold as a product,
                // or when the options have subscriptions and at least two offers. For example,
                // hasSubscription false with two offers gives true.
                val showOffer = if (externalSubscription) {
                    hasSubscription == true
                } else {
                    val subscribedOptions = purchaseOptions
                    if (hasSubscription == true && subscribedOptions != null && subscribedOptions.hasProduct(productId)) {
                        true
                    } else {
                        val otherOptions = purchaseOptions
                        otherOptions != null && otherOptions.hasSubscriptions() && hasSeveralOffers
                    }
                }
                val visibleOptions = purchaseOptions
                // Even when an offer qualifies, the payment options stay hidden unless the options
                // still allow purchase.
                val offerVisible = showOffer && visibleOptions != null && visibleOptions.isPurchaseAvailable
                val hasProduct = productId != null
                updateState { copy(hasAccountProduct = hasProduct, isAllPaymentOptionsVisible = offerVisible) }
            }
        }
        // A download reported through DownloadStateChanged wins over the library lookup and always
        // shows Downloading.
        if (model.mIsDownloading) {
            progress = NewspaperDownloadProgress.State.Downloading
        } else if (!isAvailable && isSubscribed == false) {
            if ((model.service == null || !model.service.isOffline)
                && (model.mOrderParams.service == null || !model.mOrderParams.service.isOffline) && !hasBalance) {
                progress = NewspaperDownloadProgress.State.None
            }
        }
        val downloadProgressValue = progress
        updateState { copy(downloadState = downloadProgressValue) }
    }

    /**
     * When a date is selected, pushes the calendar, frequency and masthead fields. It then reports
     * the selected issue and refreshes the install button, the download state and the service
     * choice. The animate flag only tells the view whether to animate the date change.
     */
    fun updateIssueInfo(animate: Boolean) {
        val newspaper = model.mSelectedNewspaper
        val selectedDate = model.mOrderParams.selectedDate
        if (selectedDate != null && selectedDate.date != null) {
            val date = model.mOrderParams.selectedDate.date
            val dates = model.mIssueDates
            val frequency = if (newspaper != null) Newspaper.formatFrequency(newspaper.frequency) else null
            updateState { copy(calendarDate = date, calendarIssueDate = dates, frequencyText = frequency, animateDateChange = animate,
                mastheadCid = newspaper?.cid, mastheadDate = date, fullDate = date) }
        }
        if (newspaper != null) {
            // Sent whenever a title is selected, even with no date, so the view always learns the
            // current title.
            sendEvent(CatalogEffects.IssueSelected(newspaper, model.mOrderParams.selectedDate))
        }
        updateInstallButton()
        updateDownloadProgress()
        val availableServices = model.mAvailableServices
        // A service choice is offered only when more than one service is available and no service
        // is fixed in service.
        if (availableServices != null && availableServices.size > 1 && model.service == null) {
            // The order's current service is passed with the list, so the choice can mark which
            // one is in use.
            val selection = ServiceSelection(model.mOrderParams.service, availableServices)
            updateState { copy(sizeOptions = selection) }
        }
    }

    /**
     * Only reports the positive case. When any condition fails nothing is sent, and any
     * mirovikInfo already in the state stays there.
     */
    fun updateMirovik() {
        val mirovik = model.mMirovikInfo
        val service = model.mOrderParams.service
        // The mirovik needs mirovik info, an order service that has hotzones enabled or is
        // offline, and an active, connected mirovik connection.
        if (service != null && mirovik != null && (service.isMirovikEnabled || service.isOffline)
            && mirovikController.currentStatus.isFound() && mirovikController.currentStatus.isActive) {
            sendEvent(CatalogEffects.ShowMirovik)
            updateState { copy(mirovikInfo = mirovik) }
        }
    }

    /**
     * The install offer needs no mirovik found, a paid title and account info that is present,
     * unexpired, has status 1 and holds fewer credits than install.minBalance. For example,
     * minBalance 5, credits 3 and status 1 keep it visible. Without banner mode, the offer takes
     * over the button text and the banner flag is cleared.
     */
    fun updateInstallButton() {
        var installVisible: Boolean
        if (!mirovikController.currentStatus.isFound()) {
            val newspaper = model.mSelectedNewspaper
            if (newspaper != null && !newspaper.isFree) {
                val service = model.mOrderParams.service
                installVisible = true
                val canInstall = service != null && !service.isOffline && service.supportsInstall()
                val info = model.mOrderParams.accountInfo
                // A null expiryDate counts as not expired. Only missing info, a past expiry,
                // another status or enough credits hide the offer.
                if (info == null || info.expiryDate?.before(Date()) == true || info.status != 1
                    || info.credits >= applicationConfiguration.install.minBalance) {
                    installVisible = false
                }
                val installOptions = applicationConfiguration.installOptions
                if (!installOptions.showAsBanner) {
                    // without the banner the install offer takes the action button
                    if (canInstall && !installOptions.isHidden && installVisible) {
                        updateState { copy(orderButtonText = IssueAction.InstallVersion) }
                    }
                    installVisible = false
                }
            } else {
                installVisible = false
            }
        } else {
            installVisible = false
        }
        val info = model.mOrderParams.accountInfo
        val visible = installVisible
        // The balance field falls back to 0 without account info, which also clears
        // hasValidIssueBalance.
        val balance = info?.credits ?: 0
        updateState { copy(isInstallVisible = visible, issueBalance = balance, hasValidIssueBalance = balance > 0) }
    }

    /**
     * Publishes the favorite flag and radio availability at once from the cached values. When
     * favorites are available, it also asks the server for the user's titles; that answer later
     * overwrites the flag.
     */
    fun updateFavorite() {
        var favorite = model.mIsFavorite
        val newspaper = model.mSelectedNewspaper
        var radioVisible = true
        if (newspaper != null && isFavoriteAvailable()) {
            AppComponent.get().ensureInitialized()
            // Asks the order service for the user's saved titles. MyNewspapersCids maps the
            // response to a collection of cids that is tested for the selected cid.
            val request = ApiRequest(model.mOrderParams.service, "mynewspapers/GetMyNewspapers")
            request.params = null
            val single = request.get()
                .map(MyNewspapersCids)
                .observeOn(AndroidSchedulers.mainThread())
            disposables += single.subscribe { cids ->
                val contains = cids.contains(model.mSelectedNewspaper.cid)
                val selected = model.mSelectedNewspaper
                selected.isFavorite = contains
                val orderService = model.mOrderParams.service
                val radioSupported = orderService != null && !orderService.isOffline && selected.isRadioSupported()
                val favoriteVisible = isFavoriteAvailable()
                updateState { copy(isFavoriteCheck = contains, isFavoriteVisible = favoriteVisible, isRadioEnabled = radioSupported) }
            }
            // Read before the request answers, so the immediate state shows the newspaper's
            // current flag, not the server's.
            favorite = model.mSelectedNewspaper.isFavorite
        }
        val orderService = model.mOrderParams.service
        val selected = model.mSelectedNewspaper
        // The radio needs an online order service and a selected title that supports radio; the
        // server answer applies the same test.
        if (orderService == null || orderService.isOffline || selected == null || !selected.isRadioSupported()) {
            radioVisible = false
        }
        val favoriteValue = favorite
        val favoriteVisible = isFavoriteAvailable()
        val radio = radioVisible
        updateState { copy(isFavoriteCheck = favoriteValue, isFavoriteVisible = favoriteVisible, isRadioEnabled = radio) }
    }

    /**
     * Errors go to Logger.report. A result is stored as the order's account info, and the install
     * button and download progress are recomputed because both read its credits and ids.
     */
    fun loadAccountInfo() {
        val single = AccountInfoService.load(model.mOrderParams.service).observeOn(AndroidSchedulers.mainThread())
        disposables += single.subscribe { info, error ->
            Logger.report(error)
            if (info != null) {
                model.mOrderParams.accountInfo = info
                updateInstallButton()
                updateDownloadProgress()
            }
        }
    }

    /**
     * Only ever shows the option. With no supplements, or when a supplement itself is selected,
     * nothing is sent and the earlier supplement state stays.
     */
    fun updateSupplementsOption() {
        val supplements = model.mSupplements
        val hasSupplements = supplements != null && !supplements.isEmpty()
        val newspaper = model.mSelectedNewspaper
        val isMainNewspaper = newspaper != null && !newspaper.isSupplement()
        if (hasSupplements && isMainNewspaper) {
            val checked = model.mOrderParams.includeSupplements
            updateState { copy(isSupplementChecked = checked, isSupplementVisible = true, isSupplementEnabled = true) }
        }
    }

    // The order route (MainRouter.openNewOrder -> OrderFragment) names this view model's parts so.
    val uiState get() = readOnlyStateFlow
    val effects get() = readOnlyEffectFlow
    val publicationState: CalreTraModel get() = model
    /** The handlers' name for the screen's working data. */
    val viewState: PublicationState get() = model
    /** The issue lists of the shown title, over the default range of days. */
    val defaultRangeLazy = lazy { LatestIssuesRepository() }

    /** The selected service is reachable (the rule that shows favorites). */
    fun canAccessService(): Boolean = isFavoriteAvailable()

    /** Screen actions posted from outside: Refresh reloads the issue and download state. */
    fun onAction(action: NewOrderUiState) {
        // Only Refresh is mapped; every other action is ignored.
        if (action is NewOrderUiState.Refresh) setAction(CatalogEvents.Refresh)
    }
    val servicesRepository: ServiceReachability get() = serviceReachability
    val catalogRepository: NewspaperAdapter get() = newspaperAdapter

    /** The recently read titles, or null until they are loaded. */
    var recentNewspapers: List<CatalogIssue>? = null

    /**
     * The view's entry point for events. It goes through setAction, the same path the on...Event
     * callbacks below use.
     */
    fun handleEvent(event: CatalogEvents) = setAction(event)

    /**
     * The fragment has set the cid, date and the services from its arguments: the order takes the
     * service last chosen for this cid, else the screen's service, else the first; then the titles load.
     * With no services the screen closes with code 0.
     */
    fun loadServices() {
        val services = model.services
        // Null or empty services close the screen with code 0 before any load starts.
        if (services.isNullOrEmpty()) {
            sendEvent(CatalogEffects.Finish(0))
            return
        }
        // The key is "Order-PreferService-" plus the cid, written when the user picks a service.
        // The default -1 is used when none was stored. For example, a stored 7 picks service id 7
        // if it is still in the list.
        val preferred = userSettings.preferences.getLong("Order-PreferService-" + model.mOrderParams.cid, -1L)
        // Falls back to the screen's service, then to the first listed service, so the order
        // always gets a service here.
        model.mOrderParams.service = services.firstOrNull { it.id == preferred } ?: model.service ?: services[0]
        updateMirovik()
        sendEvent(CatalogEffects.ShowProgress)
        loadNewspapers()
    }

    /** The purchase options and subscription status of the order's service. */
    fun loadPaymentOptions() = loadSubscriptionStatus(null)

    /** A service started (signed in or activated): its services and titles are read again. */
    fun onServiceStarted(event: ServiceStartEvent) = setAction(CatalogEvents.ServicesChanged)

    /** An issue was ordered: the download state, button and balance are refreshed. */
    fun onOrderEvent(event: OrderHelper.IssueTarget) = setAction(CatalogEvents.Refresh)

    /** A service's catalog was reloaded: the titles are read again. */
    fun onCatalogEvent(event: CatalogItemsEvent) = setAction(CatalogEvents.Reload)

    /** A library item's download changed: the download state is refreshed. */
    fun onDownloadEvent(event: DownloadEvent) = setAction(CatalogEvents.Refresh)

    /**
     * The recently opened issues (the Recently filter of the catalog), read on the caller's thread:
     * they become the recent row, and each dated one a downloading key.
     */
    fun loadRecentIssues() {
        val filter = NewspaperFilter(NewspaperFilter.Mode.Recently)
        // The handler is called directly with the library's Recently list, so it runs on whatever
        // thread calls loadRecentIssues.
        NewspaperListHandler(this)(newspaperAdapter.getNewspapers(filter, null))
    }

    /**
     * The hotspot sponsor's co-branding shown with the order (banner and "brought by" titles), from
     * the DalraVan use cases; with the mirovik off they answer a failure and nothing is shown.
     */
    fun loadRecommendations() {
        viewModelScope.launch {
            // Each load is wrapped in runCatching, so a thrown failure becomes null instead of
            // ending the coroutine, and the state still updates.
            val banner = runCatching { getDalraVanUseCases.load() }.getOrNull()
            // Takes only the first emission of the assets flow and unwraps the result it carries;
            // a failed result also becomes null.
            val titles = runCatching { getDalraVanUseCases.getDalraVanAssets().first().getOrNull() }.getOrNull()
            updateState {
                // Both fields are replaced together, so a failed load clears whatever was shown
                // before.
                copy(dalraVanConfigurationItem = banner, notificationTitlesItem = titles?.let {
                    NotificationTitlesItem(it.broughtBy, it.complimentaryAccess, it.featuredCarouselTitle, it.sponsorBy,
                        it.welcomeMessageTitle, it.welcomeMessageBody, it.complimentaryAccessRemainingTime)
                })
            }
        }
    }

    /** Follows the favourite flag of the selected title and the account's balance. */
    fun observeUserState() {
        listenForFavoriteChanges()
        // Account info is requested per order service, so without one only the favorite listener
        // is set up.
        if (model.mOrderParams.service != null) {
            loadAccountInfo()
        }
    }

    fun onRecentNewspapersLoaded(newspapers: List<CatalogIssue>) {
        // Kept in recentNewspapers as well as the state, so other code can read the last list
        // without the state flow.
        recentNewspapers = newspapers
        updateState { copy(recent = newspapers) }
    }

    /** Loading shows the progress until the titles arrive (NewspapersLoaded). */
    fun setScreenState(state: OrderScreenState) {
        if (state == OrderScreenState.Loading) {
            sendEvent(CatalogEffects.ShowProgress)
        }
    }

    override fun onCleared() {
        // Stops the download observer and disposes every container and slot. A CompositeDisposable
        // that has been disposed disposes anything added to it later.
        downloadObserver.stop()
        disposables.dispose()
        issueDisposables.dispose()
        imageDisposable?.dispose()
        favoriteDisposable?.dispose()
        issuesDisposable?.dispose()
        subscriptionDisposable?.dispose()
        eventDisposable?.dispose()
    }

    override fun createInitialState(): CalreTraState = CalreTraState()

    override fun handleAction(event: CatalogEvents) {
        when (event) {
            // Flips the flag locally and shows it at once, then sends it on the io scheduler. The
            // event listener stays detached until the request completes and
            // listenForFavoriteChanges attaches it again.
            CatalogEvents.FavoritesToggleEvent -> {
                favoriteDisposable?.dispose()
                eventDisposable?.dispose()

                val newspaper = model.mSelectedNewspaper
                // Assumes a selected title: the toggle reads and writes mSelectedNewspaper without
                // a null check.
                newspaper.isFavorite = !newspaper.isFavorite
                val on = newspaper.isFavorite
                updateState {
                    copy(isFavoriteCheck = on)
                }
                val service = model.mOrderParams.service
                favoriteDisposable = FavoritesService().setFavorite(service, newspaper.cid, newspaper.isFavorite)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { listenForFavoriteChanges() }
            }
            is CatalogEvents.Close -> sendEvent(CatalogEffects.Finish(event.code))
            // Finds the selected date in mIssueDates by equality and moves to the entry one index
            // lower. For example, with [A, B, C] and B selected, A becomes selected. At index 0,
            // or when the selection is not in the list, nothing happens.
            CatalogEvents.PreviousIssue -> {
                val dates = model.mIssueDates
                if (dates != null && !dates.isEmpty()) {
                    val size = model.mIssueDates.size
                    for (i in 0 until size) {
                        if (model.mIssueDates[i] == model.mOrderParams.selectedDate) {
                            val previous = i - 1
                            if (previous >= 0) {
                                val info = model.mIssueDates[previous]
                                // The selected title is replaced by a clone carrying the new
                                // date's id and version, so the masthead and sections follow the
                                // new issue.
                                model.mSelectedNewspaper = createIssueNewspaper(info)
                                selectIssueDate(info, true)
                                return
                            }
                        }
                    }
                }
            }
            // Mirrors PreviousIssue one index higher. With [A, B, C] and B selected, C becomes
            // selected; the last entry has no next.
            CatalogEvents.NextIssue -> {
                val dates = model.mIssueDates
                if (dates != null && !dates.isEmpty()) {
                    val size = model.mIssueDates.size
                    for (i in 0 until size) {
                        if (model.mIssueDates[i] == model.mOrderParams.selectedDate) {
                            val next = i + 1
                            if (next < model.mIssueDates.size) {
                                val info = model.mIssueDates[next]
                                model.mSelectedNewspaper = createIssueNewspaper(info)
                                selectIssueDate(info, true)
                                return
                            }
                        }
                    }
                }
            }
            is CatalogEvents.SelectIssueDate -> selectIssueDate(event.dateInfo, event.animate)
            is CatalogEvents.IncludeSupplementsChanged -> {
                val enabled = event.enabled
                // The flag is stored and the state recomputed before the auto-download order is
                // re-sent, so the button reflects the choice at once.
                model.mOrderParams.includeSupplements = enabled
                updateDownloadProgress()
                val params = model.mOrderParams
                // Only an order with auto-download on is registered again. It passes the negated
                // supplements flag, then true, then the flag itself.
                if (params.autoDownload) {
                    sendEvent(CatalogEffects.ShowProgress)
                    val include = params.includeSupplements
                    AutoDownloadManager.addOrderAsync(params.service, SupplementsAutoDownloadCallback(this, enabled), params.cid,
                        !include, true, include)
                }
            }
            is CatalogEvents.AutoDownloadChanged -> {
                // Progress is shown first. The order is then registered with the supplements flag,
                // the new auto-download flag and the supplements flag again, and
                // AutoDownloadCallback handles the result.
                sendEvent(CatalogEffects.ShowProgress)
                val enabled = event.enabled
                model.mOrderParams.autoDownload = enabled
                val newspaper = model.mSelectedNewspaper
                if (newspaper != null) {
                    analyticsTracker.trackAutoDownload(newspaper, enabled)
                }
                val params = model.mOrderParams
                val include = params.includeSupplements
                AutoDownloadManager.addOrderAsync(params.service, AutoDownloadCallback(this, enabled), params.cid, include,
                    params.autoDownload, include)
            }
            is CatalogEvents.DownloadStateChanged -> {
                val downloading = event.isDownloading
                // A null value keeps the earlier downloading flag and only recomputes the state.
                if (downloading != null) {
                    model.mIsDownloading = downloading
                }
                updateDownloadProgress()
            }
            is CatalogEvents.LoadMasthead -> {
                imageDisposable?.dispose()
                val newspaper = model.mSelectedNewspaper
                if (newspaper != null) {
                    // A title without a name uses an empty string, which is also passed to the
                    // image handlers.
                    val title = newspaper.title ?: ""
                    // In text-only mode no image is loaded: the URL is cleared and only the title
                    // is shown.
                    if (!event.textOnly) {
                        val masthead = newspaper.masthead
                        val size = event.size
                        val white = event.white
                        if (masthead != null) {
                            // With a masthead, the white or colour image id is requested at the
                            // event's size. The loaded and failed handlers both receive the title.
                            imageDisposable = ImageMetadata.Factory.create(size, if (white) masthead.whiteImageId else masthead.colorImageId)
                                .subscribe(MastheadImageLoaded(this, title), MastheadImageFailed(this, title))
                        } else {
                            // Without a masthead, the title's info is read from the active
                            // service, not the order service, and MastheadImageRequest then
                            // resolves the image.
                            val service = serviceManager.getActiveService()
                            imageDisposable = loadNewspaperInfo(service, newspaper.cid)
                                .flatMap(MastheadImageRequest(newspaper, white, size)::invoke)
                                .subscribe(CatalogMastheadLoaded(this, title), CatalogMastheadFailed(this, title))
                        }
                    } else {
                        updateState { copy(mastHeadUrl = "", mastheadTitle = title) }
                    }
                }
            }
            is CatalogEvents.SelectNewspaper -> {
                val newspaper = event.newspaper
                model.mSelectedNewspaper = newspaper
                val params = model.mOrderParams
                // The same cid means another issue of the current title. The matching date entry
                // is reused when one exists, otherwise a new IssueDateInfo is built from the
                // latest date.
                if (newspaper.cid == params.cid) {
                    val latestIssueDate = model.mSelectedNewspaper.latestIssueDate
                    val existing = model.mIssueDates?.firstOrNull { it.date == latestIssueDate }
                    selectIssueDate(existing ?: IssueDateInfo(latestIssueDate), true)
                } else {
                    sendEvent(CatalogEffects.NewspaperChanged(newspaper))
                    val selected = model.mSelectedNewspaper
                    params.cid = selected.cid
                    // setSelectedDate also restarts the subscription status load when an order
                    // service is set.
                    setSelectedDate(IssueDateInfo(selected.latestIssueDate))
                    model.mIssueDates = null
                    updateNewspaper()
                    refreshServices()
                }
                sendEvent(CatalogEffects.IssueSelected(newspaper, params.selectedDate))
            }
            is CatalogEvents.SelectService -> {
                val service = event.service
                val params = model.mOrderParams
                // Assumes the order already has a service. Re-selecting the current id does
                // nothing, so the preference and the loads only change on a real switch.
                if (params.service.id != service.id) {
                    params.service = service
                    // Stored under the cid, so loadServices picks this service again the next time
                    // the same title is ordered.
                    userSettings.preferences.edit().putLong("Order-PreferService-" + model.mOrderParams.cid, service.id).apply()
                    updateMirovik()
                    refreshServices()
                    loadSubscriptionStatus(null)
                }
            }
            CatalogEvents.RefreshServices -> refreshServices()
            CatalogEvents.Refresh -> {
                // Re-reads the library entry and the download and button state after orders and
                // downloads elsewhere.
                updateDownloadState()
                updateDownloadProgress()
                val info = model.mOrderParams.accountInfo
                // The account is reloaded only when it already has a positive balance, so an empty
                // or missing account triggers no request.
                if (info != null && info.credits > 0) {
                    loadAccountInfo()
                }
            }
            CatalogEvents.ServicesChanged -> {
                val services = model.services
                // With services present, reloadServices runs when the screen's fixed service is no
                // longer among serviceManager's services. A null list always reloads.
                if (services != null && services.size == services.size) {
                    var total = 0L
                    var previousTotal = 0L
                    for (service in services) {
                        previousTotal += service.id
                    }
                    for (service in services) {
                        total += service.id
                    }
                    if (previousTotal != total || model.service != null && !serviceManager.getServices().contains(model.service)) {
                        reloadServices()
                    }
                } else {
                    reloadServices()
                }
                // Whatever the services did, the progress, the favorite and the library entry are
                // refreshed afterwards.
                updateDownloadProgress()
                updateFavorite()
                updateDownloadState()
            }
            is CatalogEvents.NewspaperAdapterAction -> event.action(newspaperAdapter)
            CatalogEvents.Reload -> loadNewspapers()
            is CatalogEvents.OpenIssue -> {
                val service = model.mOrderParams.service
                // An unsubscribed, unauthorized user with an order service first asks the server
                // for the issue, without purchase confirmation. In every other case the reader
                // opens right away.
                if (isSubscribed != true && !AppComponent.get().getUserState().isAuthorized()) {
                    if (service != null) {
                        sendEvent(CatalogEffects.ShowProgress)
                        val params = model.mOrderParams
                        val cid = params.cid
                        val date = params.selectedDate.date
                        val dataSource = issueRepository.requestFactory
                        val builder = StringBuilder()
                        // The request body is XML fragments: cid, issue date in the request
                        // factory's format, then the purchase-confirmed flag 0.
                        builder.append("<CID>" + cid + "</CID><issueDate>" + IssuesDataSource.issueDateFormat().format(date) + "</issueDate>")
                        builder.append("<enable-purchase-confirmed>0</enable-purchase-confirmed>")
                        // Device identifiers are added only when the service allows tracking. The
                        // force-update flag is sent once and then cleared in the shared
                        // preferences, so later requests omit it.
                        if (service.isTrackingAllowed()) {
                            val deviceInfo = dataSource.deviceIds
                            builder.append("<advertising-id>" + deviceInfo.advertisingId + "</advertising-id>")
                            builder.append("<vendor-id>" + deviceInfo.vendorId + "</vendor-id>")
                            val sharedPreferences = dataSource.context.getSharedPreferences("BranchAnalytics", 0)
                            if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                                builder.append("<force-update-ids>1</force-update-ids>")
                                sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                            }
                        }
                        val request = DqRequest(service.toSessionInfo(), "get-issues", builder.toString())
                        disposables += RequestExecutor.execute(dataSource.client, request)
                            .map(IssuesResponseMapper(issueRepository))
                            .observeOn(Schedulers.io())
                            .subscribe(OpenIssueResponseHandler(this, event), OpenIssueErrorHandler(this))
                    } else {
                        openIssue(event.source)
                    }
                } else {
                    openIssue(event.source)
                }
            }
            is CatalogEvents.ConfirmPurchase -> {
                // Sends the same get-issues body with the purchase-confirmed flag 1. It assumes a
                // selected date and an order service, which are read without null checks.
                sendEvent(CatalogEffects.ShowProgress)
                val cid = model.mOrderParams.cid
                val params = model.mOrderParams
                val date = params.selectedDate.date
                val service = params.service
                val dataSource = issueRepository.requestFactory
                val builder = StringBuilder()
                builder.append("<CID>" + cid + "</CID><issueDate>" + IssuesDataSource.issueDateFormat().format(date) + "</issueDate>")
                builder.append("<enable-purchase-confirmed>1</enable-purchase-confirmed>")
                if (service.isTrackingAllowed()) {
                    val deviceInfo = dataSource.deviceIds
                    builder.append("<advertising-id>" + deviceInfo.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + deviceInfo.vendorId + "</vendor-id>")
                    val sharedPreferences = dataSource.context.getSharedPreferences("BranchAnalytics", 0)
                    if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                        builder.append("<force-update-ids>1</force-update-ids>")
                        sharedPreferences.edit().putBoolean("ForceUpdatingIds", false).apply()
                    }
                }
                val request = DqRequest(service.toSessionInfo(), "get-issues", builder.toString())
                // Mapped by the purchase-confirmation mapper, then handled on the io scheduler by
                // the confirmed and error handlers.
                disposables += RequestExecutor.execute(dataSource.client, request)
                    .map(PurchaseConfirmResponseMapper(issueRepository))
                    .observeOn(Schedulers.io())
                    .subscribe(PurchaseConfirmedHandler(this), PurchaseConfirmErrorHandler(this))
            }
            else -> {}
        }
    }

    /**
     * Pushes the whole title state in a fixed order: library entry, publication fields, sections,
     * mirovik, auto-download switch, supplements option, issue info without animation, download
     * progress and favorite.
     */
    fun updateNewspaper() {
        updateDownloadState()
        val newspaper = model.mSelectedNewspaper
        if (newspaper != null) {
            val service = model.service
            // service decides the offline state when it is set, and reachability decides
            // otherwise.
            val offline = service?.isOffline ?: serviceReachability.isOffline()
            val frequency = newspaper.frequency
            // True when the frequency is empty or matches FREQUENCY_PATTERN.
            val defaultFrequency = TextUtils.isEmpty(frequency) || Newspaper.FREQUENCY_PATTERN.matcher(frequency).matches()
            // Sharing an issue needs the catalog online; the compact layout follows the reader's setting.
            updateState { copy(publication = newspaper, isOffline = offline, hasDefaultFrequency = defaultFrequency,
                isShareEnabled = !offline, isCompact = userSettings.isCompactMode()) }
        }
        val items = model.mSubItems
        if (items != null) {
            updateState { copy(subItems = items) }
        }
        updateMirovik()
        val autoDownload = model.mOrderParams.autoDownload
        updateState { copy(isSubscriptionsChecked = autoDownload) }
        updateSupplementsOption()
        updateIssueInfo(false)
        updateDownloadProgress()
        updateFavorite()
    }

    /**
     * Builds a new section list every call: a supplements group and an other-issues group, each
     * added only when it has items. It then pushes the publication and sections.
     */
    fun buildSubItems() {
        val list = ArrayList<PublicationState.SectionGroup>()
        model.mSubItems = list
        val supplements = model.mSupplements
        if (supplements != null && !supplements.isEmpty()) {
            val group = PublicationState.SectionGroup(PublicationState.SectionGroup.SectionType.SUPPLEMENTS)
            val cids = HashSet<String>()
            // When the parent title itself is selected, the group gets the supplements string and
            // the parent is not listed. When a supplement is selected, the parent comes first and
            // names the group.
            if (model.mParentNewspaper.cid == model.mSelectedNewspaper.cid) {
                group.titleRes = R.string.supplements
            } else {
                group.items.add(model.mParentNewspaper)
                group.title = model.mParentNewspaper.title
                cids.add(model.mParentNewspaper.cid)
            }
            // The cids set drops the selected title and repeated cids. For example, parent P,
            // supplements [S1, S2, S1] and S1 selected give [P, S2].
            for (supplement in model.mSupplements) {
                if (supplement.cid != model.mSelectedNewspaper.cid && !cids.contains(supplement.cid)) {
                    group.items.add(supplement)
                    cids.add(supplement.cid)
                }
            }
            if (!group.items.isEmpty()) {
                model.mSubItems.add(group)
            }
        }
        val dates = model.mIssueDates
        // Lists every issue date except the selected one, as clones of the selected title, up to
        // maxItemsPerSection.
        if (dates != null && !dates.isEmpty() && model.mOrderParams.selectedDate != null) {
            val group = PublicationState.SectionGroup(PublicationState.SectionGroup.SectionType.LATEST_ISSUES)
            group.titleRes = R.string.other_issues
            var i = 0
            while (i < model.mIssueDates.size && group.items.size < maxItemsPerSection) {
                val info = model.mIssueDates[i]
                if (info.date != model.mOrderParams.selectedDate.date) {
                    group.items.add(createIssueNewspaper(info))
                }
                i++
            }
            if (!group.items.isEmpty()) {
                model.mSubItems.add(group)
            }
        }
        val selected = model.mSelectedNewspaper
        val items = model.mSubItems
        updateState { copy(publication = selected, subItems = items) }
    }

    /**
     * Needs a selected title. The clone gets the date as latestIssueDate, the info's expungeId as
     * issueId and its version; the other fields come from the selected title.
     */
    fun createIssueNewspaper(info: IssueDateInfo): Newspaper {
        val issue = model.mSelectedNewspaper.clone() as Newspaper
        issue.latestIssueDate = info.date
        issue.issueId = info.expungeId
        issue.version = info.version
        return issue
    }

    fun refreshServices() {
        // Cancels a services read still in flight, so only the latest one reaches
        // ServicesRefreshedAction.
        issueDisposables.clear()
        // Services are copied into a new LinkedList on the io scheduler and published on the main
        // thread.
        val completable = Completable.fromAction { model.mAvailableServices = LinkedList(serviceManager.getServices()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = completable.subscribe(ServicesRefreshedAction(this))
        issueDisposables.add(observer)
    }

    /**
     * For example, a screen service that is offline with an online order service gives true. An
     * offline order service gives false whatever the screen service is.
     */
    fun isFavoriteAvailable(): Boolean {
        val service = model.service
        // The order service, when set, overrides service. When both are null, favorites are
        // available.
        var available = if (service != null) !service.isOffline else true
        val params = model.mOrderParams
        if (params != null) {
            val orderService = params.service
            if (orderService != null) {
                available = !orderService.isOffline
            }
        }
        return available
    }

    fun loadNewspapers() {
        // Besides disposing the previous load, the date list and selection are cleared and the
        // available services emptied. Until the new results arrive, readers see null or empty
        // values.
        issuesDisposable?.dispose()
        model.mIssueDates = null
        model.mSelectedNewspaper = null
        model.mAvailableServices = LinkedList()
        val params = model.mOrderParams
        val cid = params.cid
        // Without a cid nothing is read, and the slot holds an already completed subscription.
        issuesDisposable = if (!cid.isNullOrEmpty()) {
            val filter = createAllFilter()
            val service = model.service
            if (service != null) {
                filter.setService(service)
            }
            filter.withSupplements = true
            filter.cid = params.cid
            // Results are always loaded with supplements and, when service is set, are limited to
            // that service. NewspapersReceived runs on the computation scheduler before completion
            // reaches the main thread.
            newspaperAdapter.getNewspapers(filter)
                .doOnSuccess(NewspapersReceived(this, filter)::invoke)
                .subscribeOn(Schedulers.computation())
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NewspapersLoadedAction(this))
        } else {
            Completable.complete().subscribeSafely()
        }
    }

    /**
     * Does nothing without an order service. Otherwise it marks the status as loading, refreshes
     * the button, then loads purchase options and subscriptions in parallel on io. zip fails as a
     * whole if either part fails.
     */
    fun loadSubscriptionStatus(runnable: Runnable?) {
        val params = model.mOrderParams
        if (params != null && params.service != null) {
            subscriptionDisposable?.dispose()
            isSubscribed = null
            updateDownloadProgress()
            // PurchaseOptionsSource creates the options, and the loader and resolver each map them
            // further before the combine.
            val options = Single.create(PurchaseOptionsSource(this))
                .flatMap(PurchaseOptionsLoader(this)::invoke)
                .flatMap(PurchaseOptionsResolver(this)::invoke)
            val subscriptions: Single<List<Subscription>> =
                subscriptionsRepository.loadSubscriptions(model.mOrderParams.service, false)
            subscriptionDisposable = Single.zip(options, subscriptions, SubscriptionStatusCombiner(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SubscriptionStatusLoaded(this, runnable), SubscriptionStatusFailed(this))
        }
    }

    /**
     * Tracks the source, then opens the reader. The offer shows only if the account lists its own
     * accountName among the unexpired ids and purchase options exist that are not purchased.
     */
    fun openIssue(source: String) {
        analyticsTracker.trackOpenIssue(source)
        val info = model.mOrderParams.accountInfo
        val showOffer: Boolean
        if (info != null && info.containsUnexpiredId(info.accountName)) {
            val options = purchaseOptions
            showOffer = options != null && !options.isPurchased
        } else {
            showOffer = false
        }
        sendEvent(CatalogEffects.OpenReader(showOffer))
    }

    fun reloadServices() {
        // A false argument is passed to getServices. An empty result closes the screen with code
        // 0.
        val services = serviceReachability.getServices(false)
        model.services = services
        if (services.isEmpty()) {
            sendEvent(CatalogEffects.Finish(0))
            return
        }
        // Both service fields are cleared, so the new load is not limited to a service and the
        // order has no service until one is set again.
        model.service = null
        model.mOrderParams.service = null
        sendEvent(CatalogEffects.ShowProgress)
        loadNewspapers()
    }

    /**
     * Order matters: setting the date starts the subscription load, then the library entry, issue
     * info and sections are refreshed. The sections leave out the new date. The analytics index is
     * -1 when the date is not in the list.
     */
    fun selectIssueDate(info: IssueDateInfo, animate: Boolean) {
        setSelectedDate(info)
        updateDownloadState()
        updateIssueInfo(animate)
        buildSubItems()
        val index = model.mIssueDates?.indexOf(info) ?: -1
        analyticsTracker.trackIssueSelected(index)
    }

    fun updateDownloadState() {
        val params = model.mOrderParams
        // Needs a selected date and a non-empty cid. ItemWrapper is built even when the library
        // has no such issue, so it can wrap null.
        if (params.selectedDate != null && !TextUtils.isEmpty(params.cid)) {
            val current = model.mOrderParams
            val download = ItemWrapper(downloadedIssues.findByPrefixAndDate(current.cid, current.selectedDate.date))
            updateState { copy(myLibraryGroup = download) }
        }
    }

    fun setSelectedDate(date: IssueDateInfo) {
        val params = model.mOrderParams
        params.selectedDate = date
        // The subscription status depends on the issue, so every date change reloads it when an
        // order service exists.
        if (params.service != null) {
            loadSubscriptionStatus(null)
        }
    }

    fun listenForFavoriteChanges() {
        // The previous subscription is disposed first, so repeated calls keep a single listener.
        eventDisposable?.dispose()
        eventDisposable = EventBus.instance.listen(FavoriteChangedEvent::class.java)
            .subscribe({ changed ->
                if (changed.newspaper == model.mSelectedNewspaper) {
                    val selected = model.mSelectedNewspaper
                    val newspaper = changed.newspaper
                    selected.isFavorite = newspaper.isFavorite
                    val favorite = newspaper.isFavorite
                    updateState { copy(isFavoriteCheck = favorite) }
                }
            }, { error -> Logger.report(error) })
    }

    /**
     * Each newspaper becomes a Publication hub item with the given selected flag, followed by the
     * fixed flags true, true and false.
     */
    fun toHubItems(newspapers: List<Newspaper>, selected: Boolean): List<HubItemView<*>> =
        newspapers.map { HubItemView.Publication(HubItem.Newspaper(it, selected, true, true, false)) }
}
