/*
 * Shows a list of publications for a catalog filter taken from the fragment arguments, driving a
 * toolbar, a filter view and a list view from one PublicationsListViewModel. onAttach takes the
 * view-model factory, the mirovik controller and the analytics manager from the app component.
 * onViewCreated then gets the view model, configures it on first use with the argument filter, and
 * picks where its search results come from before wiring the LiveData observers and the toolbar
 * listeners. The latest value in searchResultsLiveData is read by both updateToolbarItems and
 * setViewMode. Each of them treats a missing or Idle result as having no result.
 */
package app.publications2

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import dagger.internal.Preconditions
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.access.Resource
import analytics3.ReaderEventListener as AnalyticsManager
import app.authorization.ViewClickListener2
import app.banner.FilterItem
import app.banner.LayoutMode
import app.catalogue.images.CountryFlagRepository
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.di4.AppContainer
import events.CatalogResetCompletedEvent as CatalogUpdatedEvent
import app.dralalia.FeedbackDialogClickListener
import app.dralalia.MirovikManager
import app.publications.hub.PublicationsEventConsumer
import app.publications.hub.HubFilterSource
import app.publications.hub.PublicationsListViewModel
import app.publications.hub.SearchResultMapper
import app.publications.hub.SearchResultVM as SearchResultState
import app.publications.hub.SelectServiceOnLoad
import app.publications.hub.ServiceSetupTask
import app.publications.hub.ViewModelSource
import app.rx.SubjectHolder
import app.subscriptions.SubscriptionRunnable as ServiceReadyAction
import app.ui.support.doOnLaidOut
import app.ui2.NavSection
import app.ui2.updateLoadingStatus
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PublicationsListFragment : BasePublicationsFragment() {

    /**
     * Set in onAttach; it must be assigned before onViewCreated builds the view model with it.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var mirovikController: MirovikManager
    lateinit var analytics: AnalyticsManager

    /**
     * Nulled in onDestroyView, so every use goes through a safe call.
     */
    var listView: PublicationsListView? = null
    var hotSpotButton: HotSpotFloatingButton? = null

    /**
     * Assigned in onViewCreated. getViewModel, getChildFragments, popAllChildFragments and
     * setViewMode read it, so calling them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PublicationsListViewModel
    /**
     * Holds the last mode passed to setViewMode, starting at Grid. onViewCreated applies it again
     * each time the view is created.
     */
    var viewMode: LayoutMode? = LayoutMode.Grid
        private set

    /**
     * Binds the toolbar from the current search result's filter data. A missing or Idle result
     * falls back to the base implementation. A non-Idle result that carries no data makes the
     * method return without touching the toolbar.
     */
    override fun updateToolbarItems(items: List<FilterItem>?, withItems: Boolean) {
        val result = viewModel.searchResultsLiveData?.value
        if (result != null && result !is Resource.Idle) {
            val state = result.data ?: return
            // The nav section is HOME only when the parent fragment's arguments contain the
            // "IS_HOME" key, and EXPLORE otherwise, including when there is no parent. The items
            // are passed only when withItems is true.
            toolbar?.bind(
                viewModel,
                state.filter,
                state.countries,
                state.categories,
                state.languages,
                state.regions,
                if (withItems) items else null,
                if (parentFragment?.arguments?.containsKey("IS_HOME") == true) NavSection.HOME else NavSection.EXPLORE,
                state.customCategories,
                state.bookCategories ?: emptyList<Any>(),
                state.hideFilters
            )
        } else {
            super.updateToolbarItems(items, withItems)
        }
    }

    override fun refreshFilters() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast assumes the application component is an AppComponentImpl; any other type throws
        // ClassCastException.
        val component = AppComponent.component as AppComponentImpl
        viewModelProvider = component.viewModelFactoryProvider.get()
        val coreComponent = component.coreComponent
        val mirovik = coreComponent.mirovikController()
        // Fails with a NullPointerException if the core component returns no controller, before
        // the lateinit field is set.
        Preconditions.checkNotNull(mirovik)
        mirovikController = mirovik
        val analyticsManager = coreComponent.analyticsManager()
        Preconditions.checkNotNull(analyticsManager)
        analytics = analyticsManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_publications_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped so the fragment does not hold the destroyed list view; hotSpotButton is not
        // cleared here.
        listView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's own store, so the view model outlives view recreation and
        // keeps the filter set below.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationsListViewModel::class.java)

        // With no "filter" parcelable in the arguments, the whole setup is skipped and the view
        // model keeps whatever state it has.
        requireArguments().getParcelable<NewspaperFilter>("filter")?.let { clientFilter ->
            val model = viewModel
            val haveIssues = requireArguments().getBoolean("haveIssues")
            val onlyTitles = requireArguments().getBoolean("onlyTitles")
            // The view model is set up only once, with the first filter it receives
            if (model.filter == null) {
                // The catalog's showAll setting overrides the argument filter's type to All before
                // the filter is stored.
                if (model.appConfiguration.catalog.showAll) {
                    clientFilter.type = NewspaperFilter.Mode.All
                }
                model.filter = clientFilter
                val forceIssues = model.forceIssues
                // Issues mode is on if the argument asks for it, the model is issues-only, or
                // forceIssues is set, and onlyTitles is cleared whenever forceIssues is set. For
                // example, haveIssues=false, onlyTitles=true and forceIssues=true give
                // haveIssues=true and onlyTitles=false.
                model.haveIssues = haveIssues || model.isIssuesOnly() || forceIssues
                model.onlyTitles = onlyTitles && !forceIssues
                val repository = model.searchRepository
                repository.filter = clientFilter
                // Catalog reset events are handled on the main thread. The subscription is kept in
                // the model's disposables, so it is tied to the model rather than to this view.
                model.disposables.add(
                    SubjectHolder.instance.listen(CatalogUpdatedEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PublicationsEventConsumer(model)::invoke)
                )
                // Three result sources are checked in order: a preset result, then a selected
                // service with its cid, and otherwise the repository's live results mapped through
                // SearchResultMapper.
                if (model.hasPresetResult()) {
                    val presetResult = model.presetResult
                    model.searchResultsLiveData = presetResult
                    model.resultLiveData.value = Resource.Idle(false)
                } else {
                    val serviceAndCid = model.selectedServiceAndCid()
                    if (serviceAndCid != null) {
                        // The result starts as Idle, which updateToolbarItems and setViewMode
                        // treat as no result, while the newspaper loads on the io scheduler.
                        val result = MutableLiveData<Resource<SearchResultState>>()
                        result.value = Resource.Idle(false)
                        model.searchResultsLiveData = result
                        // The stored publication of the selected cid (the catalog's lookup by cid).
                        AppContainer.instance.sessionStore.loadNewspaper(serviceAndCid.second).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(SelectServiceOnLoad(model)::invoke)
                    } else {
                        // The map is lazy, so SearchResultMapper runs only while the mapped
                        // LiveData has an active observer.
                        model.searchResultsLiveData = repository.resultsLiveData.map(SearchResultMapper(model)::invoke) as LiveData<Resource<SearchResultState>>
                        // Runs on the IO dispatcher within viewModelScope, so it is cancelled when
                        // the view model is cleared.
                        model.viewModelScope.launch(Dispatchers.IO) {
                            model.loadDalraVan()
                        }
                    }
                }
                // Runs ServiceSetupTask on the io scheduler and then ServiceReadyAction on the
                // main thread, after the result source has been chosen.
                model.disposables.add(
                    Completable.fromAction(ServiceSetupTask(0, model))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ServiceReadyAction(1, model))
                )
            }
        }

        // Calls the base class's version directly, not this class's override.
        super.setupSubscriptionsToggleBar()
        // When the result is absent or Idle, this only records the mode.
        setViewMode(viewMode)

        viewModel.loadingLiveData.observe(
            viewLifecycleOwner,
            Observer(ErrorHandler(this)::invoke)
        )
        // A result observer is registered only if a source was assigned; if searchResultsLiveData
        // is still null, this view gets none.
        viewModel.searchResultsLiveData?.observe(
            viewLifecycleOwner,
            Observer(ResultHandler(this)::invoke)
        )
        viewModel.dalraVanLiveData.observe(
            viewLifecycleOwner,
            Observer(DalraVanUpdater(this)::invoke)
        )

        // Runs before this.toolbar is assigned below, so the bind goes through whatever toolbar
        // reference is held at this point.
        if (AppContainer.instance().appInfo.publications.toolbarItemsEnabled) {
            updateToolbarItems(null, false)
        }

        val publicationsToolbar =
            view.findViewById<PublicationsListToolbar>(R.id.publications_list_toolbar)
        this.toolbar = publicationsToolbar
        setFilterView(view.findViewById<PublicationsFilterView>(R.id.filter_view))

        listView = view.findViewById(R.id.publications_list_view)
        listView?.let {
            it.setHaveIssues(viewModel.haveIssues == true)
        }
        listView?.setListener(PublicationsListListener(this))

        // The search icon shows only when details search is enabled and either search in
        // categories is allowed or the filter key lacks all four prefixes. For example, the key
        // "country.ca" hides the icon unless publications_toolbar_show_search_in_categories is
        // true.
        publicationsToolbar.setSearchIconVisible(
            view.resources.getBoolean(R.bool.publications_details_search_enabled)
                    && (view.resources.getBoolean(R.bool.publications_toolbar_show_search_in_categories)
                    || (!viewModel.searchRepository.filter.key.startsWith("category.")
                    && !viewModel.searchRepository.filter.key.startsWith("language.")
                    && !viewModel.searchRepository.filter.key.startsWith("country.")
                    && !viewModel.searchRepository.filter.key.startsWith("books.")))
        )
        publicationsToolbar.doOnLaidOut(TopOffsetSetter(this)::invoke)

        publicationsToolbar.setOnBackClickListener(RefreshAction(this))

        view.findViewById<LoadingStatusView>(R.id.publications_list_loading_status_view)?.let {
            it.button?.setOnClickListener(ViewClickListener2(5, this))
        }

        publicationsToolbar.detailsListener = ToolbarCallbacks(this, publicationsToolbar.listener)

        hotSpotButton = view.findViewById(R.id.hotSpot)
        // The current status is applied to the button directly as well as being passed through the
        // observer.
        mirovikController.observeStatus(HotSpotBannerConsumer2(this, view))
        hotSpotButton?.setHotSpot(mirovikController.currentStatus)
    }

    override fun getViewModel(): ViewModelSource? {
        return viewModel
    }

    override fun getChildFragments(): HubFilterSource = viewModel

    override fun popAllChildFragments(): String? {
        // Returns the view model's pending cid, which may be null.
        return viewModel.pendingCid
    }

    override fun setupSubscriptionsToggleBar() {
        throw NullPointerException()
    }

    fun setViewMode(mode: LayoutMode?) {
        viewMode = mode
        val rootView = view
        val result = viewModel.searchResultsLiveData?.value
        // With no view, no result or an Idle result, the call only records the mode.
        if (rootView == null || result == null || result is Resource.Idle) return
        // Only a Success result rebuilds the list. Any other non-Idle result skips straight to the
        // loading-status step.
        if (result is Resource.Success) {
            val adapter = listView?.getItemsRecycler()?.adapter as? HubItemViewAdapter
            // Co-branding items are dropped here and rebuilt from the latest result
            val existedItems = adapter?.currentList?.filter { hubItem ->
                hubItem.type != 16
            } ?: emptyList()
            // The new list is the result's newspapers, then the kept adapter items, then one
            // DalraVan item if the result carries its configuration. For example, 5 newspapers, 3
            // kept items and a configuration give 9 items.
            val list = existedItems + (result.data?.dalraVanConfiguration?.let {
                listOf(HubItemView.DalraVan(it))
            } ?: emptyList())
            val items = (result.data?.newspapers ?: emptyList()) + list
            listView?.updateItems(items, viewModel.itemsLayout, viewModel.searchRepository.filter.type)

            // Called on every Success rebuild with the repository's current filter and no query.
            CountryFlagRepository.openCatalogPath(
                fragmentManager = requireActivity(),
                catalogFilter = viewModel.searchRepository.filter,
                query = null
            )

            // The popup appears only when the merged list is empty and the arguments ask for it.
            // It cannot be cancelled and has a single OK button.
            if (items.isEmpty() && requireArguments().getBoolean("showPopupOnMissingContent", false)) {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setMessage(getString(R.string.deeplink_content_not_found))
                    .setPositiveButton(
                        requireActivity().getString(R.string.btn_ok), FeedbackDialogClickListener(1, this)
                    )
                    .show()
            }
        }
        val data = result.data
        // The loading status is refreshed only for the first page, at offset 0, and this applies
        // to any non-Idle result that has data.
        if (data != null && data.offset == 0) {
            updateLoadingStatus(result, rootView.findViewById(R.id.publications_list_loading_status_view), null)
        }
    }
}
