/*
 * Shows the user's library of downloaded items in a DownloadedView bound to a fragment-scoped
 * MyLibraryViewModel, with an edit-mode actions toolbar, a filter panel or drop-down popup, and a
 * search entry. Dependencies are pulled from the global component in onCreateView, the view model
 * is created in onViewCreated, and onStart then refreshes the catalog, so that call order must
 * hold. Rx subscriptions on the view model switch the toolbars, the filter menu and item opening,
 * and all are collected in disposables. The layout mode is kept in preferences and rebinds the
 * list when a ViewModeEvent arrives. isDismissible consumes back presses for the filter panel and
 * the embedded flow router.
 */
package app.ui4

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.search.SearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import model.result.ViewModeEvent
import app.access.Resource
import actions.ActionsEntry
import app.actions2.IdleTimeoutActivity as NavigationActivity
import app.talverex.ViewMode
import app.banner.LayoutMode
import app.book.ItemCidKey
import app.book.LabeledItem
import app.book.OpenNewspaperHelper
import app.book.SelectionToolbarUpdater
import events.EventRegistry as AppComponent
import app.di4.AppContainer
import app.di4.AppComponentImpl as DaggerAppComponent
import app.dispatch2.MultiCallback
import app.factories.AppConfiguration
import app.factories.AppSettings
import logging.Logger
import app.nav.AppNavigator
import app.nav.NavigationBarManager.NavigationButtonType
import app.publications3.MyLibraryViewModel
import app.rx.SubjectHolder
import app.ui.listeners2.ClickHandler
import app.ui3.clearWindowInsets

class MyLibraryFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MyLibraryViewModel
    /**
     * These three are filled from the component in onCreateView, before onViewCreated reads them.
     */
    lateinit var appConfiguration: AppConfiguration
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var userSettings: AppSettings
    /**
     * Set at most once, guarded by the null check in onViewCreated; back handling and activity
     * results are forwarded to it when present.
     */
    var flowRouter: FlowRouterFragment? = null

    /**
     * The "title" argument wins; without it the localized library label is used. The title
     * TextView shows this value.
     */
    override val screenTag: String
        get() = argumentsOrEmpty.getString("title") ?: getString(R.string.navigation_my_library)

    /**
     * Returns true when the back action was consumed. A visible inline filter panel is closed
     * first. Only if none is open does the router pop a child fragment. False lets the caller
     * handle back normally.
     */
    override fun isDismissible(): Boolean {
        if (hasFilterPanelContainer) {
            view?.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)?.let { panelView ->
                if (panelView.isVisible) {
                    setFilterPanelVisible(false)
                    return true
                }
            }
        }

        if ((flowRouter?.hasChildFragments() == true)) {
            flowRouter?.navigateBack()
            return true
        }

        return false
    }

    /**
     * One key shared by every instance, so the layout mode is global rather than per collection.
     */
    private val prefKey = "MyLibrary"

    // Stored layout mode; an unreadable stored value is dropped and Grid is used.
    var viewMode: LayoutMode
        get() = kotlin.runCatching {
            // The !! turns a null stored value into an exception, and valueOf throws for an
            // unknown name. Both land in getOrElse, so for example a stored "Foo" is logged, the
            // key removed, and Grid returned.
            LayoutMode.valueOf(AppContainer.instance.serviceRegistry.prefs.getString(prefKey, LayoutMode.Grid.name)!!)
        }.getOrElse {
            Logger.e(it)
            AppContainer.instance.serviceRegistry.prefs.edit().remove(prefKey).apply()
            LayoutMode.Grid
        }
        set(value) {
            AppContainer.instance.serviceRegistry.prefs.edit().putString(prefKey, value.name).apply()
        }

    /**
     * True only for a non-null, non-empty "cid". An empty string counts as no collection. True
     * hides the filter panel and menu and shows the back arrow.
     */
    fun hasCollectionId(): Boolean = !arguments?.getString("cid").isNullOrEmpty()

    /** Opens the search screen over this one, marked as opened from the downloaded issues. */
    fun openSearch(initialQuery: String, openedFromDownloaded: Boolean) =
        AppContainer.instance.navigationController.openSearchWithQuery(routerFragment, openedFromDownloaded, initialQuery)

    /**
     * Kept as the panel found in onViewCreated; the visibility field below records that panel's
     * initial layout visibility, which is reapplied only when filtering is allowed.
     */
    private var filterPanel: DownloadedFilterPanelView? = null
    var hasFilterPanelContainer: Boolean = false
    private var filterMenuAnchor: View? = null
    /**
     * Holds the last popup created; every popup-branch call creates and shows a new one.
     */
    internal var filterPopup: DownloadedFilterPopup? = null
    private var filterPanelVisibility = View.GONE

    // Slides the inline filter panel in or out; without an inline panel a drop-down popup is shown instead.
    fun setFilterPanelVisible(visible: Boolean) {
        view?.also { root ->
            val panelView = root.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)
            val panelViewContainer = root.findViewById<View>(R.id.filter_panel_container)
            val fullScreenContainer = root.findViewById<View>(R.id.filter_panel_fullscreen_container)
            if (panelView != null) {
                // Uses the fragment root's height, not the panel's. With a 1920px root, showing
                // animates translationY from 1920 to 0 and hiding from 0 to 1920, so the container
                // slides a full screen.
                val panelHeight = view?.let { v -> v.height.toFloat() } ?: 0f
                val animator = ObjectAnimator.ofFloat(
                    fullScreenContainer, "translationY", if (visible) panelHeight else 0f, if (!visible) panelHeight else 0f
                )
                animator.duration = 250
                animator.interpolator = AccelerateDecelerateInterpolator()

                // Showing makes the views visible when the animation starts so the slide-in is
                // seen. Hiding makes them gone only at the end so the slide-out can finish on
                // screen.
                if (visible) {
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {
                            panelView.isVisible = true
                            panelViewContainer!!.isVisible = true
                            fullScreenContainer!!.isVisible = true
                        }
                    })
                } else {
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            panelView.isVisible = false
                            panelViewContainer!!.isVisible = false
                            fullScreenContainer!!.isVisible = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationStart(animation: Animator) {}
                    })
                }
                animator.start()
            } else {
                // No inline panel in this layout: the visible argument is not read, and a popup
                // bound to the same view model drops down from tv_filter_panel.
                val popup = DownloadedFilterPopup(root.context)
                filterPopup = popup
                popup.panelView.bindViewModel(viewModel)
                val anchor: View = root.findViewById(R.id.tv_filter_panel)
                popup.showAsDropDown(anchor)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the embedded router; with no router they are dropped here.
        flowRouter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        // Refreshes the user and reports the attach before super.onAttach. A notification with a
        // fixed id is also cleared whenever an activity is present.
        AppContainer.instance.userRepository.refreshAsync()
        activity?.also { a ->
            AppContainer.instance.lifecycleTracker.onFragmentAttached(a)
            (a.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(100)
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The component is cast to its concrete implementation to reach coreComponent and the
        // view-model factory provider.
        val component = AppComponent.component as DaggerAppComponent
        val coreComponent = component.coreComponent
        val configuration = coreComponent.appConfiguration()
        // Throws NullPointerException if the component supplied null, so a missing binding fails
        // here rather than at first use.
        dagger.internal.Preconditions.checkNotNullFromComponent(configuration)
        appConfiguration = configuration
        viewModelProvider = component.viewModelFactoryProvider.get()
        val settings = coreComponent.userSettings()
        dagger.internal.Preconditions.checkNotNullFromComponent(settings)
        userSettings = settings

        return inflater.inflate(R.layout.fragment_mylibrary, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom bar re-highlights My Library after returning from
        // another tab.
        AppContainer.instance.navBarController.setActiveButton(this, NavigationButtonType.MY_LIBRARY)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the catalog on each start; the view model already exists because onViewCreated
        // runs before onStart.
        viewModel.myLibraryCatalog.refreshAsync()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On each layout-mode event the mode is stored, cid re-read and DownloadedView rebound
        // with the new mode, and the menu click handler reinstalled.
        disposables.add(
            SubjectHolder.ofType(ViewModeEvent::class.java).subscribe { event ->
                val mode = event.mode
                viewMode = mode
                viewModel.selectedCid = arguments?.getString("cid")
                this.view?.also { v ->
                    v.findViewById<ImageView>(R.id.menu).setOnClickListener(ClickHandler(v, this))

                    val downloadedView = v.findViewById<DownloadedView>(R.id.downloads_view)

                    downloadedView.bind(viewModel, mode, disposables)
                }
            }
        )

        // Scoped to this fragment's viewModelStore, so the view model survives configuration
        // changes and is not shared with other fragments.
        val vm = ViewModelProvider(viewModelStore, viewModelProvider).get(MyLibraryViewModel::class.java)
        viewModel = vm
        viewModel.selectedCid = arguments?.getString("cid")
        // The "date" argument also serves as the initial search query.
        viewModel.selectedFormat = arguments?.getString("date")

        viewModel.currentBook.observe(viewLifecycleOwner, Observer(CurrentBookHandler(this)))
        val isMainTab = !hasCollectionId()

        val mainToolbar = view.findViewById<Toolbar>(R.id.main_toolbar)
        val panelView = view.findViewById<DownloadedFilterPanelView>(R.id.filter_panel)
        // Tells which layout variant was inflated; isDismissible only checks for an inline panel
        // when this is true.
        hasFilterPanelContainer = view.findViewById<View>(R.id.filter_panel_container) != null

        val feedTitleView = mainToolbar.findViewById<TextView>(R.id.toolbar_title)
        feedTitleView?.text = screenTag

        disposables.add(
            viewModel.signedIn.observeOn(AndroidSchedulers.mainThread()).subscribe { isEditMode ->
                view.findViewById<View>(R.id.actions_toolbar).isVisible = isEditMode
                mainToolbar.isVisible = !isEditMode
            }
        )

        val actionsToolbar = view.findViewById<ToolbarActionsView>(R.id.actions_toolbar)
        val selectionUpdater = SelectionToolbarUpdater(actionsToolbar)
        actionsToolbar.disposables.add(
            viewModel.operations.observeOn(AndroidSchedulers.mainThread()).subscribe { selectionUpdater(it) }
        )
        // Set right away from the current value because observeOn delivers emissions on a later
        // main-thread pass; a null value counts as false.
        actionsToolbar.isVisible = viewModel.signedIn.value == true
        // Emitting false runs the subscription above and restores the main toolbar.
        actionsToolbar.findViewById<View>(R.id.cancel_edit_mode).setOnClickListener { viewModel.signedIn.onNext(false) }
        actionsToolbar.findViewById<View>(R.id.select_all).setOnClickListener { viewModel.selectAll() }
        actionsToolbar.findViewById<View>(R.id.unselect_all).setOnClickListener { viewModel.unselectAll() }
        actionsToolbar.findViewById<View>(R.id.lock).setOnClickListener { viewModel.lockSelected() }
        actionsToolbar.findViewById<View>(R.id.unlock).setOnClickListener { viewModel.unlockSelected() }
        actionsToolbar.findViewById<View>(R.id.delete).setOnClickListener { actionsToolbar.confirmDelete(viewModel) }

        filterPanel = panelView
        filterMenuAnchor = view.findViewById<View>(R.id.tv_filter_panel) ?: view.findViewById(R.id.filter_panel_menu)
        filterPanelVisibility = panelView?.visibility ?: View.GONE

        val itemsState = viewModel.itemsState.value
        // With 0 or 1 loaded item there is nothing to filter. For example, 3 items without a cid
        // keep the stored visibility, while any cid forces GONE.
        val emptyFilterPanel = (itemsState?.data?.size ?: 0) <= 1
        panelView?.visibility = if (!hasCollectionId() && !emptyFilterPanel) filterPanelVisibility else View.GONE
        panelView?.bindViewModel(viewModel)

        val allDownloaded = view.findViewById<View>(R.id.tv_all_downloaded)
        allDownloaded?.setOnClickListener { setFilterPanelVisible(true) }
        val filterPanelFullscreenContainer = view.findViewById<View>(R.id.filter_panel_fullscreen_container)
        filterPanelFullscreenContainer?.setOnClickListener { setFilterPanelVisible(false) }

        val collapsingToolbar = view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        collapsingToolbar.setTitleEnabled(false)
        // Back arrow only on collection sub-screens; the main tab shows no navigation icon.
        mainToolbar.navigationIcon = if (isMainTab) null else ResourcesCompat.getDrawable(mainToolbar.resources, R.drawable.ic_arrow_back_white_24dp, null)
        // After onboarding the toolbar's own title stays empty, leaving the title TextView to show
        // screenTag.
        mainToolbar.title = if (userSettings.isOnboardingPassed()) "" else screenTag

        // The filter menu is only offered when the loaded items span more than one collection.
        disposables.add(
            viewModel.itemsState
                .filter { it is Resource.Success }
                .map { it.data.orEmpty().map { item -> item.cid }.toSet().size <= 1 }
                .distinct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isSingleCollection ->
                    filterMenuAnchor?.isVisible = !isSingleCollection && !hasCollectionId()
                    if (isSingleCollection) {
                        filterMenuAnchor?.setOnClickListener(null)
                    } else {
                        // Toggles from the panel's current state. Without an inline panel,
                        // panelView is null, so true is always passed and a popup opens.
                        filterMenuAnchor?.setOnClickListener { setFilterPanelVisible(panelView?.isVisible != true) }
                    }
                }
        )

        mainToolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        view.findViewById<ImageView>(R.id.menu).setOnClickListener(ClickHandler(view, this))

        disposables.add(
            viewModel.itemsState.filter { it is Resource.Success }.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Reinstalls the menu handler after every successful load so it captures the
                // current view.
                view.findViewById<ImageView>(R.id.menu).setOnClickListener(ClickHandler(view, this))
            }
        )

        val downloadedView = view.findViewById<DownloadedView>(R.id.downloads_view)
        // First binding uses the persisted layout mode; later mode events rebind through the
        // subscription above.
        downloadedView.bind(viewModel, viewMode, disposables)

        val smartSearchView = view.findViewById<SearchView>(R.id.filterPanelSearch)
        val isOffline = AppContainer.instance.dataStorageNotifier.isOffline()
        // Evaluated once at view creation, so going offline or online later does not change the
        // search entry until the view is rebuilt.
        val searchEnabled = appConfiguration.searchConfig.enabled && !isOffline
        val menuSearch = view.findViewById<View>(R.id.search)
        menuSearch?.setOnClickListener {
            // A missing "date" gives an empty query; the search is flagged as opened from the
            // downloaded items.
            openSearch(arguments?.getString("date").orEmpty(), true)
        }
        menuSearch?.isVisible = searchEnabled

        if (smartSearchView != null) {
            smartSearchView.isInvisible = !searchEnabled
            smartSearchView.isInvisible = true
            smartSearchView.setHint(smartSearchView.resources.getString(R.string.main_search))
            if (searchEnabled) {
                smartSearchView.setQuery(SearchView.defaultQueryText, false)
            }
        }
        if (smartSearchView != null && smartSearchView.isVisible && flowRouter == null) {
            view.findViewById<ViewStub>(R.id.viewStubNativeSmartFlow)?.inflate()
            val router = view.findViewById<FragmentContainerView>(R.id.articleViewHTMLRoot).getFragment<Fragment>() as FlowRouterFragment
            flowRouter = router

            router.flowNavigator.fragmentItemClickListener = SearchViewListener(smartSearchView, this)
            if (flowRouter != null) {
                smartSearchView.searchController.listener = MultiCallback(this)

                flowRouter?.navigateTo(ViewMode.Search, ActionsEntry())
            }
        }

        disposables.add(
            viewModel.openItem.subscribeOn(AndroidSchedulers.mainThread()).subscribe { event ->
                if (event is LabeledItem) {
                    AppNavigator.openNewOrder(
                        AppContainer.instance.navigationController, routerFragment, event.name, null, event.label, event.enabled, -1
                    )
                } else if (event is ItemCidKey) {
                    OpenNewspaperHelper.openFromLibrary(activity as NavigationActivity?, event.name, event.item.issueDate)
                }
            }
        )

        view.clearWindowInsets()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
