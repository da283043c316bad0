/*
 * Hosts the search screen. It inflates a checked view binding, gets a SearchViewModel scoped to
 * this fragment, and connects that model's LiveData to small observer classes that drive
 * suggestions, tabs, progress and book opening. Dependencies are injected in onAttach, which must
 * happen before bindView reads them. Sign-in state is fetched off the main thread and, on success,
 * decides which sources the view model binds. Section changes made by the user and by
 * selectDestination are each reported to the lifecycle tracker, with the tab listener detached
 * while selectDestination switches pages.
 */
package app.publications2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import book.BookOpener as OpenBookHelper
import catalog2.Catalog
import app.di4.AppComponent2
import app.di4.AppContainer
import app.di4.ComponentHolderFactory
import app.fragments.FragmentCallbacks
import app.publications.hub.SearchViewModel
import app.ui3.clearWindowInsets
import app.ui4.BaseBindingFragment
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SearchNavigationListener
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.SearchPagerSection
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SearchFragment : BaseBindingFragment<FragmentSearchBinding>(), SearchNavigationListener {

    /**
     * Factory used to build the view model in bindView; filled by the injection in onAttach.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory

    @Inject
    lateinit var appConfig: OpenBookHelper

    @Inject
    lateinit var tracker: Catalog

    /**
     * Assigned in bindView. SearchCallbacks and TabPageChangeListener read it through the
     * fragment, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SearchViewModel

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSearchBinding = SearchBindingInflater::inflate

    /**
     * Back stack listener whose action does nothing, registered with the router fragments in
     * bindView.
     */
    private val navigationActions = FragmentCallbacks()
        .apply { actionBlock = EmptyFragmentAction }

    override fun bindView(binding: FragmentSearchBinding) {
        // Registered on each of the two router lookups, whenever that lookup returns non-null.
        findRouterFragment()?.addOnBackStackChangedListener(navigationActions)
        routerFragment?.addOnBackStackChangedListener(navigationActions)

        // Built on this fragment's own store, so later binds of the view get the same instance
        // while the fragment lives.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(SearchViewModel::class.java)

        // Defaults to false when the argument is absent, which lets sign-in errors be emitted.
        val openedFromDownloaded = argumentsOrEmpty.getBoolean("opened_from_downloaded", false)

        // signedIn stays null until the online check succeeds, so a failed check runs again on the
        // next bind and a successful one is not repeated.
        if (viewModel.signedIn == null) {
            viewModel.booksRepository.observeOnline()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConsumerSingleObserver<Boolean>({ isSignedIn ->
                    viewModel.signedIn = isSignedIn
                    // Clears the busy state and binds sources for the result before copying the
                    // newspaper selection into the publication selection.
                    viewModel.isBusy.value = false
                    viewModel.bindSources(isSignedIn)
                    viewModel.publicationSelection.value = viewModel.newspaperSelection.value
                }, { err ->
                    if (!openedFromDownloaded) {
                        // Emitted only when opened_from_downloaded is false; otherwise the error
                        // is dropped.
                        viewModel.emitError(err)
                    }
                })
                )
        }

        // Only one of the two result sources is observed per bind, the one bindSources fills (recent searches
        // merged with the query's suggestions when they are on, else the trending list).
        if (viewModel.recentSearchesEnabled) {
            viewModel.mergedResults.observe(viewLifecycleOwner, Observer(SearchSuggestionsObserver(this)))
        } else {
            viewModel.resultItems.observe(viewLifecycleOwner, Observer(SearchTrendingObserver(this)))
        }

        // Observers tied to viewLifecycleOwner detach when the view is destroyed and are added
        // again on each bind.
        viewModel.emptyState.observe(viewLifecycleOwner, Observer(SearchTabsVisibilityObserver(this)))
        viewModel.isRefreshing.observe(viewLifecycleOwner, Observer(ProgressResetObserver(this)))
        viewModel.isBusy.observe(viewLifecycleOwner, Observer(DownloadProgressObserver(this)))
        viewModel.title.observe(viewLifecycleOwner, Observer(SearchQueryObserver(this)))
        viewModel.focusedItem.observe(viewLifecycleOwner, Observer(OpenBookObserver(this)))

        // Tab and search setup runs from the isLoading observer, so it runs again on each value
        // isLoading emits.
        viewModel.isLoading.observe(viewLifecycleOwner, Observer(TabsAndSearchSetup(this, binding)))

        binding.searchResultsContainer.interceptTouchListener = SearchTouchListener(this, binding)
    }

    // Reports the search section the user switched to; the first tab is not reported
    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Every tab selection, the first one included, clears the search view before any
            // section is reported.
            binding.searchView.clearSearch()
            val adapter = binding.viewPager.adapter as? SearchPagerAdapter
            adapter?.let {
                // A null tab gives -1, which fails the range check in the same way as the first
                // tab at 0.
                val index = tab?.position ?: -1
                if (index > 0 && index < adapter.sections.size) {
                    // The section is picked by its position in the adapter's sections order.
                    val section = adapter.sections.toList()[index]
                    val lifecycleTracker = AppContainer.instance().lifecycleTracker
                    // Each of the four named sections triggers a different tracker call; any other
                    // section reports nothing.
                    when (section) {
                        SearchPagerSection.Publications -> lifecycleTracker.onSearchTapped()
                        SearchPagerSection.Articles -> lifecycleTracker.onSearchClosed()
                        SearchPagerSection.Interests -> lifecycleTracker.onSearchOpened()
                        SearchPagerSection.Books -> lifecycleTracker.onSearchSubmitted()
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Null when the destination is null or the adapter is not a SearchPagerAdapter, and -1 when
     * the section is absent; for example, Articles in third place gives 2.
     */
    fun getTabIndex(destination: SearchPagerSection?): Int? {
        return destination?.let { (binding.viewPager.adapter as? SearchPagerAdapter)?.sections?.indexOf(it) }
    }

    /**
     * Injection happens here, before bindView needs the factory, and each attach also calls
     * onSearchDismissed on the tracker.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (ComponentHolderFactory.component as AppComponent2).inject(this)

        AppContainer.instance()
            .lifecycleTracker
            .onSearchDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Window insets are cleared on the root view as soon as it is created.
        view.clearWindowInsets()
    }

    override fun selectDestination(destination: SearchPagerSection) {
        // An index of -1 skips the page switch, but the tracker call below still runs.
        getTabIndex(destination)?.let { index ->
            if (index >= 0) {
                // Switch pages without the tab listener reporting the change
                binding.searchResultsTabLayout.removeOnTabSelectedListener(tabSelectedListener)
                // The true argument makes the pager scroll smoothly to the page.
                binding.viewPager.setCurrentItem(index, true)
                // Re-adding leaves the listener attached afterwards, even if it was not attached
                // before.
                binding.searchResultsTabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        val lifecycleTracker = AppContainer.instance().lifecycleTracker
        // These tracker calls differ from the ones the tab listener makes for the same sections.
        when (destination) {
            SearchPagerSection.Publications -> lifecycleTracker.onSearchCleared()
            SearchPagerSection.Articles -> lifecycleTracker.onSearchResultsShown()
            SearchPagerSection.Interests -> lifecycleTracker.onSearchStarted()
            SearchPagerSection.Books -> lifecycleTracker.onSearchReset()
            else -> Unit
        }
    }

    /**
     * No-op action given to navigationActions.
     */
    object EmptyFragmentAction : (FragmentManager, Fragment, Context) -> Unit {
        override fun invoke(fragmentManager: FragmentManager, fragment: Fragment, context: Context) = Unit
    }

    private object SearchBindingInflater {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentSearchBinding {
            // Inflated without attaching and then added by hand only when attach is true.
            val rootView = inflater.inflate(R.layout.fragment_search, parent, false)
            if (attach) {
                parent!!.addView(rootView)
            }

            // Every required child is looked up in turn; the id of the first missing one is reported
            var id = R.id.search_container
            run {
                // The container and the loading status view are only checked for presence; the
                // binding does not take them.
                ViewBindings.findChildViewById<FrameLayout>(rootView, id) ?: return@run
                id = R.id.search_loading_status_view
                ViewBindings.findChildViewById<LoadingStatusView>(rootView, id) ?: return@run
                id = R.id.search_results_container
                val searchResultsContainer = ViewBindings.findChildViewById<FrameLayoutInterceptingTouches>(rootView, id) ?: return@run
                id = R.id.search_results_tab_layout
                val searchResultsTabLayout = ViewBindings.findChildViewById<TabLayout>(rootView, id) ?: return@run
                id = R.id.search_view
                val searchView = ViewBindings.findChildViewById<SearchView>(rootView, id) ?: return@run
                id = R.id.suggestions_view
                val suggestionsView = ViewBindings.findChildViewById<SearchSuggestionsView>(rootView, id) ?: return@run
                id = R.id.view_pager
                val viewPager = ViewBindings.findChildViewById<ViewPager2>(rootView, id) ?: return@run
                // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
                return FragmentSearchBinding(rootView as CoordinatorLayout, searchResultsContainer, searchResultsTabLayout, searchView, suggestionsView, viewPager)
            }
            // Here id is the one whose lookup failed; for example, a missing view_pager reports
            // the resource name of view_pager.
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}
