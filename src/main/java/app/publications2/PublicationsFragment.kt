/*
 * Shows the publications hub: a vertical list of sections fed by PublicationsHubViewModel, with a
 * toolbar, a filter view, pull-to-refresh and optional banners. onViewCreated wires everything in
 * a fixed order: it obtains the view model, subscribes it to app-wide event streams (most of these
 * go into the view model's disposables), starts section loading, permission selection and content
 * cards, then binds views and collects itemsState and eventFlow while the view is at least
 * STARTED. The one-shot arguments trial_path, product_id and reloadCatalog are read and then
 * removed from the arguments, so they act only once. onDestroyView disposes the trial presenter,
 * cancels the catalogue loader and drops the view references.
 */
package app.publications2

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.braze.events.ContentCardsUpdatedEvent
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.view.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.pressreader.android.view.WebViewerLayout

import com.evsanor.pressreader.android.publications.model.HubItemView
import app.access.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import ads2.ArticlePlacement as AdPlacement
import ads2.AdPosition
import app.advertising.BannerLayoutBuilder
import app.factories.AppConfiguration as AppConfig
import app.di4.AppContainer
import app.publications.di.PublicationsComponent
import app.reader.toolbar.AccountStateEvent
import app.events.BasketEvent
import events.CatalogResetCompletedEvent as CatalogChangedEvent
import app.access.ErrorEvent
import app.events.FeaturedContentEvent
import app.events.FilterEvent
import app.publications.hub.ReloadOnEventResult
import app.reader.toolbar.ServiceChangedEvent
import app.events.ServiceEvent
import app.reader.toolbar.SubscriptionEvent
import app.catalogue.images.CountryFlagRepository
import app.rx.SubjectHolder as AppMessages
import app.nav.NavigationBarManager
import app.actions2.IdleTimeoutActivity.ConnectivityEvent
import app.notifications.PushNotificationManager
import app.ui2.NavSection
import app.permission.NotificationType
import app.permission.PermissionHelper
import app.progress.ProgressDialogTransformer
import app.publications5.PublicationsHubView as PublicationAdapter
import app.publications.hub.HubFilterSource
import app.publications.hub.PublicationsHubViewModel
import app.push.NotificationsPreference
import threading.MainThread
import app.remote.ProductService
import app.banner.FilterItem as ToolbarItem
import app.reader.trial.TrialPresenter
import app.ui4.BaseFragment
import app.ui4.ItemVisibilityChecker
import app.ui.support.doOnHeightChanged
import app.publications2.ScrollListener as ToolbarScrollListener

class PublicationsFragment : BasePublicationsFragment(), ItemVisibilityChecker {

    /**
     * Reads the fromOnboarding argument on first access and gives false when there are no
     * arguments or the key is absent; the Lazy is public while the delegated Boolean below is
     * private.
     */
    val fromOnboardingLazy = lazy { arguments?.getBoolean("fromOnboarding", false) ?: false }
    private val fromOnboarding: Boolean by fromOnboardingLazy
    /**
     * These four are taken from the AppContainer singleton when the fragment is constructed,
     * before any injection; accountManager holds the container's navigator.
     */
    val appConfig = AppContainer.getInstance().appConfig
    val accountManager = AppContainer.getInstance().navigator
    private val adProvider = AppContainer.getInstance().adsRepository
    private val serviceManager = AppContainer.getInstance().serviceManager

    /**
     * True only when IS_HOME is present and set to true; it is computed once, and onAttach already
     * reads it before any view exists.
     */
    private val isHome: Boolean by lazy { argumentsOrEmpty.containsKey("IS_HOME") && argumentsOrEmpty.getBoolean("IS_HOME") }

    @Inject
    lateinit var advertisementViewBuilder: BannerLayoutBuilder

    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var settings: AppConfig

    /**
     * Assigned as the last step of onViewCreated and null before that.
     */
    var hotSpotButton: HotSpotFloatingButton? = null

    /**
     * Assigned partway through onViewCreated, after the event subscriptions have been set up on
     * the local hubViewModel; onDestroyView and onRequestPermissionsResult read it, so
     * onViewCreated must run first.
     */
    lateinit var viewModel: PublicationsHubViewModel
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * sectionsAdapter is built from the first sections state (see updateSections); it and the
     * recycler view reference are set to null in onDestroyView.
     */
    var sectionsAdapter: PublicationAdapter? = null
    var sectionsRecyclerView: RecyclerView? = null
    /**
     * Kept so onDestroyView can remove the same RowWidthListener instance that onViewCreated
     * added.
     */
    private var layoutChangeListener: RowWidthListener? = null

    /**
     * Finishes the host activity as a side effect of the query, then reports true.
     */
    override fun isDismissible(): Boolean {
        requireActivity().finish()
        return true
    }

    /**
     * For the home instance, marks the LOCAL_STORE button active in the navigation bar as soon as
     * the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isHome) {
            BaseFragment.getNavBarController2().setActiveButton(this, NavigationBarManager.NavigationButtonType.LOCAL_STORE)
        }
    }

    /**
     * Falls back to the context held by AppContainer when there is no view, so the magazine and
     * newspaper label lookups can still resolve strings when the view is absent.
     */
    val safeContext: Context
        get() = view?.context ?: AppContainer.getInstance().context

    /**
     * Injection happens here, not in onAttach, so injected fields are ready from onViewCreated
     * onward.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PublicationsComponent.Holder.component.inject(this)
        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    private var subscription: TrialPresenter? = null

    /**
     * Teardown mirrors onViewCreated: the loader started with init() is cancelled and the listener
     * added to the recycler view is removed before the references are dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        subscription?.let {
            it.dispose()
            subscription = null
        }

        viewModel.catalogFacade.loader.cancel()
        sectionsRecyclerView?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        sectionsRecyclerView = null
        sectionsAdapter = null
    }

    /**
     * Ignores the request code and grant results and re-checks the location permission directly.
     * When it is granted, or should no longer be requested, the asking flag is cleared with
     * postValue (usable from any thread), store filters are reapplied on the main handler after
     * this callback returns, and countries are reloaded if they are shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //If user accepts permission for im okay
        if (permissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION") || !shouldRequestLocationPermission()) {
            viewModel.isAskingLocationImOkay.postValue(false)

            MainThread.getHandler().post { viewModel.setStoreFilters() }
            if (viewModel.featuresProvider.isCountriesVisible()) {
                viewModel.countriesLoader.load(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's viewModelStore, so the same view model instance is returned
        // after a configuration change.
        val hubViewModel = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationsHubViewModel::class.java]
        // Read by the catalogue-change filter below each time an event arrives.
        hubViewModel.isHomeScreen = isHome

        val hubDisposables = hubViewModel.disposables

        // Only the home hub reacts to a catalogue change: clearCache runs before the hop to the
        // main thread, and refresh runs after it, so the refresh never sees the old cache.
        hubDisposables.add(
            AppMessages.of(CatalogChangedEvent::class.java)
                .filter { hubViewModel.isHomeScreen }
                .subscribeOn(Schedulers.io())
                .doOnNext { hubViewModel.clearCache() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.refresh() }
        )
        hubDisposables.add(
            AppMessages.of(ErrorEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.onError(it) }
        )
        // The selection is cleared before refresh, both on the main thread, so the refreshed hub
        // starts without the previous service's selection.
        hubDisposables.add(
            AppMessages.of(ServiceChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { hubViewModel.clearSelection() }
                .subscribe { hubViewModel.refresh() }
        )
        // Each account-state event is also handled by a second subscription further down that
        // updates subscription credentials.
        hubDisposables.add(
            AppMessages.of(AccountStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.updatePrintAccountDependencies() }
        )
        hubDisposables.add(
            AppMessages.of(ReloadOnEventResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.onReloadResult(it) }
        )

        // Saved sections are loaded on an IO thread and stored through saveSections;
        // onSectionsLoaded runs on the main thread only after that save completes.
        val sectionsSubscription = hubViewModel.sectionsRepository.getSectionsAsync()
            .flatMapCompletable { hubViewModel.saveSections(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { hubViewModel.onSectionsLoaded() }
        hubDisposables.add(sectionsSubscription)

        hubDisposables.add(
            AppMessages.of(ServiceEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.handlePageTrialEligibilityByServiceEvent() }
        )
        hubDisposables.add(
            AppMessages.of(FeaturedContentEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.checkEmbeddedIssuesInArguments(it) }
        )
        hubDisposables.add(
            AppMessages.of(SubscriptionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.resetSearchState() }
        )
        // This chain has no observeOn, so onBasketStoreChanged runs on the same thread that ran
        // findStore.
        hubDisposables.add(
            AppMessages.of(BasketEvent::class.java)
                .subscribeOn(Schedulers.io())
                .map { hubViewModel.findStore(it) }
                .subscribe { hubViewModel.onBasketStoreChanged(it) }
        )
        hubDisposables.add(
            AppMessages.of(ConnectivityEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.appDataAvailable(it) }
        )
        // Only applied filter events pass; the selection is cleared before the filter value
        // reaches applyFilter on the main thread.
        hubDisposables.add(
            AppMessages.of(FilterEvent::class.java)
                .filter { it.isApplied }
                .map { it.filter }
                .doOnNext { hubViewModel.clearSelection() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.applyFilter(it) }
        )
        // Any change reported by the features provider triggers a full refresh.
        hubDisposables.add(hubViewModel.featuresProvider.subscribeToChanges { hubViewModel.refresh() })
        hubDisposables.add(
            AppMessages.of(AccountStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubViewModel.updateSubscriptionCredentialsState() }
        )
        // hide() hands on the subject's values without exposing the subject itself.
        hubDisposables.add(
            hubViewModel.refreshSubject
                .hide()
                .subscribe { hubViewModel.onRefreshRequested(it) }
        )

        val hubConfig = hubViewModel.appConfig
        // Runs only when content cards are enabled and the user is not premium. Removing the
        // existing subscription before subscribing again keeps a single registration of the same
        // subscriber when onViewCreated repeats; cached cards are then requested and the view
        // model loads them in its own scope.
        if (hubConfig.features.contentCardsEnabled && !hubViewModel.accountProvider.isPremium()) {
            val contentCards = hubViewModel.contentCardsManager
            val subscriber = contentCards.subscriber
            val braze = contentCards.braze
            braze.removeSingleSubscription(subscriber, ContentCardsUpdatedEvent::class.java)
            braze.subscribeToContentCardsUpdates(subscriber)
            braze.requestContentCardsRefreshFromCache()
            hubViewModel.viewModelScope.launch { hubViewModel.loadContentCards() }
        }

        // LinkedHashSet keeps insertion order, so LOCATION precedes PUSH. Example: local news
        // enabled, show_notifications_request unset (defaults to true), API 33 with notifications
        // enabled gives {LOCATION, PUSH}; with neither condition true, an empty set is still sent.
        val permissions = LinkedHashSet<NotificationType>()

        if (hubConfig.features.isLocalNewsEnabled && hubViewModel.userSettings.preferences.getBoolean("show_notifications_request", true)) {
            permissions.add(NotificationType.LOCATION)
        }

        // On API 33 and above, PUSH is added only when notifications are already enabled, and the
        // preference records that the settings question was asked.
        if (Build.VERSION.SDK_INT >= 33 && hubViewModel.notificationsHelper.areNotificationsEnabled()) {
            permissions.add(NotificationType.PUSH)
            NotificationsPreference.alreadyAskedNotificationSettings = true
        }
        hubViewModel.process(PublicationsHubViewModel.HubAction.SelectionChanged(permissions))

        // Started here and cancelled in onDestroyView.
        hubViewModel.catalogFacade.loader.init()

        hubDisposables.add(
            PushNotificationManager.observeNotificationsEnabled { hubViewModel.onPushPermission(it) }
        )
        // From here on the field is used; the code above works only with the local hubViewModel.
        viewModel = hubViewModel

        val root = view as ViewGroup
        setToolbar(root.findViewById<PublicationsToolbar>(R.id.publications_toolbar))
        setFilterView(root.findViewById<PublicationsFilterView>(R.id.filter_view))
        sectionsRecyclerView = root.findViewById(R.id.publications_sections)
        val editButton = root.findViewById<TextView>(R.id.b_edit)
        // The edit button is visible only on the home hub when editing is enabled, and gone in
        // both other cases.
        if (isHome) {
            if (viewModel.isEditEnabled) {
                editButton.visibility = View.VISIBLE
                editButton.setOnClickListener { viewModel.onEditClicked() }
            } else {
                editButton.visibility = View.GONE
            }
        } else {
            editButton.visibility = View.GONE
        }

        sectionsRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false) {}
            val startSpacing = recyclerView.context.resources
                .getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
            val sectionSpacing = recyclerView.context.resources
                .getDimensionPixelOffset(R.dimen.publications_section_spacing)
            // With clipToPadding off, rows draw into the padding area. The top padding follows the
            // toolbar height plus the start spacing; for example, a 168px toolbar and 24px spacing
            // give 192px of top padding, recomputed whenever the toolbar height changes.
            recyclerView.clipToPadding = false
            toolbar?.doOnHeightChanged { height: Int ->
                recyclerView.setPadding(recyclerView.paddingLeft, height + startSpacing, recyclerView.paddingRight, sectionSpacing)
            }
            // Stored in layoutChangeListener so that exactly this instance can be removed later.
            val listener = RowWidthListener(this, recyclerView)
            layoutChangeListener = listener
            recyclerView.addOnLayoutChangeListener(listener)
            recyclerView.itemAnimator = null
        }

        val swipeLayout = root.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)
        swipeLayout.setColorSchemeResources(
            R.color.pressreader_main_green,
            R.color.blue,
            R.color.pressreader_main_green,
            R.color.blue
        )
        swipeLayout.setOnRefreshListener { viewModel.refresh() }
        swipeRefreshLayout = swipeLayout

        // Three cases: the home hub hides the search icon; otherwise the icon follows the search
        // setting when showSearchIcon is on; otherwise a search field is shown instead of the
        // icon. Every case then hides icon_tools and sets the same navigation_home title.
        val publicationsToolbar = toolbar
        if (publicationsToolbar != null) {
            if (isHome) {
                publicationsToolbar.toolbarTitle.text = getString(R.string.navigation_home)
                publicationsToolbar.setSearchIconVisible(false)
            } else if (appConfig.publications.showSearchIcon) {
                publicationsToolbar.setSearchIconVisible(appConfig.search.isSearchEnabled)
            } else {
                publicationsToolbar.setSearchIconVisible(false)
                val searchContainer = publicationsToolbar.findViewById<View>(R.id.search_container)
                val searchView = searchContainer.findViewById<SearchView>(R.id.search)
                searchContainer.visibility = View.VISIBLE
                searchView.setHint(
                    if (appConfig.features.hasInterests) R.string.publications_stories_interests
                    else R.string.publications_stories
                )
                // With focus disabled, a tap neither focuses the field nor opens the keyboard;
                // touches go only to the listener below.
                searchView.searchEditText.isFocusable = false
                searchView.searchEditText.isFocusableInTouchMode = false
                // The search field only opens the search screen, it never takes input here
                searchView.searchEditText.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        viewModel.onSearchClicked()
                    }
                    // Returning true for every event consumes the whole gesture, and
                    // onSearchClicked fires once per tap, on ACTION_UP.
                    true
                }
                // The magnifier icon does not take clicks, so the text field is the only tap
                // target.
                searchView.searchMagIcon.isClickable = false
            }
            publicationsToolbar.findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
            publicationsToolbar.toolbarTitle.text = getString(R.string.navigation_home)
        }

        // The scroll listener is added only when the toolbar hides on scroll.
        if (toolbar?.hidesOnScroll() == true) {
            val scrollListener = ToolbarScrollListener(this)
            sectionsRecyclerView?.addOnScrollListener(scrollListener)
        }
        // Calls the base class implementation directly rather than this class's override.
        super.bindToolbarActions()

        val stateOwner = viewLifecycleOwner
        val sectionsState = viewModel.itemsState
        // Collection stops when the view drops below STARTED and restarts, reading the flow again,
        // each time it returns to STARTED.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sectionsState.collect { updateSections(it) }
            }
        }

        // Null events are dropped, and a new ViewEffectHandler is created for each event.
        val events = viewModel.eventFlow.filterNotNull()
        val eventsOwner = viewLifecycleOwner
        eventsOwner.lifecycleScope.launch {
            eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                events.collect { ViewEffectsResumedCollector.ViewEffectHandler(this@PublicationsFragment).handle(it) }
            }
        }

        // The override below always forwards refresh as true, whatever flag is passed here.
        updateToolbarItems(null, false)

        viewModel.isFilterValidObservable.observe(viewLifecycleOwner) {
            //when restoring rotation, the menus in toolbar will be recreated. No need to invalidate twice.
            if (viewModel.isFilterValidObservable.value != null) {
                requireActivity().invalidateOptionsMenu()
            }
        }

        viewModel.filterToolbarIconObservable.observe(viewLifecycleOwner) {
            updateToolbarItems(null, false)
        }

        // Each new arguments value rebuilds the sections, passing in the localized labels for
        // magazines and newspapers.
        viewModel.argumentsLiveData.observe(viewLifecycleOwner) { data ->
            viewModel.getBundleForSections(
                data,
                safeContext.getString(R.string.magazines),
                safeContext.getString(R.string.newspapers)
            )
        }

        // Only a true value refreshes the toolbar items; false is ignored.
        viewModel.isAskingLocationImOkay.observe(viewLifecycleOwner) { isOkay ->
            if (isOkay) {
                updateToolbarItems(null, false)
            }
        }

        // Native banners are added only when the hub banner is not a web view. The top banner goes
        // straight into its holder, while the bottom holder is made visible only from the callback
        // passed to createView.
        if (!appConfig.publicationPageConfig.hasWebViewHubBanner) {
            activity?.let {
                val placement = AdPlacement.EXPLORE
                adProvider.getBannerAd(placement, AdPosition.TOPFIXED)?.let { ad ->
                    val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_holder)
                    bannerContainer.addView(advertisementViewBuilder.createView(it, ad))
                }

                adProvider.getBannerAd(placement, AdPosition.BOTTOM)?.let { ad ->
                    val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                    bannerContainer.addView(advertisementViewBuilder.createView(it, ad) {
                        view.findViewById<View>(R.id.banner_holder_bottom).visibility = View.VISIBLE
                    })
                }
            }
        }

        // One-shot navigation arguments are consumed once they are read
        val trialBundle = argumentsOrEmpty
        val trialPath = trialBundle.getString("trial_path")
        if (trialPath != null) {
            trialBundle.remove("trial_path")
        }
        val productBundle = argumentsOrEmpty
        val productId = productBundle.getString("product_id")
        if (productId != null) {
            productBundle.remove("product_id")
        }

        // product_id wins over trial_path: when both are present only the product is opened, yet
        // trial_path has already been removed, so it is not handled later either.
        if (productId != null) {
            // Fetches the current service's products, picks productId and opens it on the main
            // thread; a failure goes to onProductError with the same id.
            val productSubscription = ProductService.getProducts(PublicationsHubViewModel.currentService())
                .toSingle()
                .map { it.getProduct(productId) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewModel.openProduct(productId, it) }, { viewModel.onProductError(productId, it) })
            viewModel.disposables.add(productSubscription)
        } else if (trialPath != null) {
            // Three requests run: subscriptions to catalogue to trial offers, the subscriptions
            // API, and bundles. They are zipped into ((offers, subscriptions), bundles); if any
            // one fails, the empty error handler ends the chain and onTrialOffersLoaded is never
            // called.
            if (appConfig.features.isTrialPathEnabled) {
                val service = viewModel.serviceManager.getCurrentService()
                val catalogFacade = viewModel.catalogFacade
                val offers = ProductService.getSubscriptions(service)
                    .flatMap { catalogFacade.loadCatalog(it) }
                    .map { catalogFacade.toTrialOffers(it) }
                val subscriptions = catalogFacade.subscriptionsApi.getSubscriptions(service)
                val offersWithSubscriptions = Single.zip(offers, subscriptions, BiFunction { first, second -> first to second })
                val bundles = ProductService.getBundles(service)
                val trialSubscription = Single.zip(offersWithSubscriptions, bundles, BiFunction { first, second -> first to second })
                    .subscribe({ viewModel.onTrialOffersLoaded(it) }, { })
                viewModel.disposables.add(trialSubscription)
            } else {
                // Parse failures or request errors become a default TrialEligibilityResponse, so
                // onTrialEligibility always receives a response, and a progress dialog is shown
                // while the request runs. This disposable goes into the fragment's disposables,
                // not the view model's.
                val service = serviceManager.getCurrentService()
                val eligibilitySubscription = ApiRequest(service, "subscriptions/trial/eligibility").executeAsync()
                    .map { TrialEligibilityParser.parse(service, it) }
                    .onErrorReturnItem(TrialEligibilityResponse())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ProgressDialogTransformer(activity))
                    .subscribe { response -> viewModel.onTrialEligibility(trialPath, response) }
                disposables.add(eligibilitySubscription)
            }
        }

        // A missing reloadCatalog reads as false. The key is removed either way, so a later pass
        // builds the sections from the arguments instead of refreshing.
        val bundle = argumentsOrEmpty
        val isRefresh = bundle.getBoolean("reloadCatalog")
        bundle.remove("reloadCatalog")
        if (isRefresh) {
            viewModel.refresh()
        } else {
            viewModel.getBundleForSections(
                argumentsOrEmpty,
                safeContext.getString(R.string.magazines),
                safeContext.getString(R.string.newspapers)
            )
        }

        activity?.let {
            CountryFlagRepository.openCatalogPath(it, null, null)
        }

        // The web view banner is set up for HOME on the home hub and for EXPLORE otherwise, and
        // only when the toolbar and its banner both exist.
        if (appConfig.publicationPageConfig.hasWebViewHubBanner) {
            val bannerToolbar = view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)
            if (bannerToolbar != null && bannerToolbar.webViewBanner != null) {
                val section: NavSection = if (isHome)
                    NavSection.HOME
                else
                    NavSection.EXPLORE
                bannerToolbar.webViewBanner.setupWebViewWithNavigation(section)
            }
        }
        hotSpotButton = view.findViewById(R.id.hotSpot)
    }

    /**
     * Shows the hub's rows. They are handed over once the list is laid out, so the first state
     * creates the adapter with the measured width; later states replace its rows.
     */
    private fun updateSections(state: Resource<List<HubItemView<*>>>) {
        val recyclerView = sectionsRecyclerView ?: return
        recyclerView.post(AdapterSetupRunnable(recyclerView, this, recyclerView, state.data ?: emptyList<HubItemView<*>>()))
    }

    /**
     * Ignores index. When the controller's requestForResult argument (default -1) equals 41001 the
     * hub refreshes, and the result is false in every case.
     */
    override fun isItemVisible(controller: BaseFragment, index: Int): Boolean {
        if (controller.argumentsOrEmpty.getInt("requestForResult", -1) == 41001) {
            viewModel.refresh()
        }
        return false
    }

    /**
     * Returns the title of the current catalogue filter.
     */
    override fun popAllChildFragments(): String? {
        return viewModel.catalogFilter.title
    }

    /**
     * The view model itself acts as the filter source.
     */
    override fun getChildFragments(): HubFilterSource {
        return viewModel
    }

    /**
     * Clears any search text in the toolbar when a filter fragment is added.
     */
    override fun onFilterFragmentAdded() {
        val searchView = toolbar?.findViewById<SearchView>(R.id.search)
        searchView?.clearSearch()
    }

    /**
     * True when the fine-location "asked" flag was never stored, or when the system says a
     * rationale should be shown. It is false otherwise, including when there is no activity,
     * because the null result of activity?.let compared with true gives false.
     */
    fun shouldRequestLocationPermission(): Boolean {
        return activity?.let {
            if (!it.applicationContext.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
                    .getBoolean("Permission.Asked.${Manifest.permission.ACCESS_FINE_LOCATION}", false)
            ) {
                return@let true
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return@let true
            }

            return@let false
        } == true
    }

    /**
     * The refresh argument is ignored; the base class always receives true.
     */
    override fun updateToolbarItems(items: List<ToolbarItem>?, refresh: Boolean) {
        super.updateToolbarItems(items, true)
    }

    override fun bindToolbarActions() {
        throw NullPointerException()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
