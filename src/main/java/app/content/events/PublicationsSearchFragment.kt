/*
 * Runs the publications search screen. It inflates and checks the binding, gets a
 * PublicationsSearchViewModel from a factory, and turns search-view, list-scroll and back-stack
 * events into view-model actions. On the first bind, while the view model has no filter, it seeds
 * the filter from the arguments, subscribes to toolbar events and starts one background
 * Completable. Later binds of a re-created view reuse that state. State and effect flows are
 * collected by helpers tied to the view lifecycle.
 */
package app.content.events

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.book.ViewClickListener
import app.dialogs.ActionRunnable
import app.di4.AppComponent2
import app.di4.AppContainer
import app.di4.ComponentHolderFactory
import app.reader.toolbar.ToolbarEvent
import app.rx.SubjectHolder
import app.ui4.BaseBindingFragment

import app.fragments.FragmentCallbacks
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.DispatchRunnable
import com.evsanor.pressreader.android.publications.databinding.FragmentPublicationsSearchBinding
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.SearchView
import io.reactivex.Completable
import app.account3.FunctionConsumer
import kotlinx.coroutines.launch

import io.reactivex.internal.observers.CallbackCompletableObserver as ActionConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.viewbinding.ViewBindings

class PublicationsSearchFragment(baseArguments: Bundle?) :
    BaseBindingFragment<FragmentPublicationsSearchBinding>(baseArguments) {

    companion object{
        const val DEFAULT_MODE = 0
    }
    /**
     * This is set in onAttach and read in bindView, so binding before attachment throws.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * It is public so the handlers and listeners in this package can send actions. It is assigned
     * in bindView, so reading it earlier throws.
     */
    lateinit var viewModel : PublicationsSearchViewModel

    /**
     * Clears the search text on any back-stack change of the router fragment. The handler reads
     * binding, so the listener is removed in onDestroyView.
     */
    private val routerCallback = FragmentCallbacks().apply {
        handler = { _, _, _ ->
            binding.searchView.clearSearch()
        }
    }

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentPublicationsSearchBinding =
        PublicationsSearchBindingInflater

    override fun bindView(binding: FragmentPublicationsSearchBinding) {
        // The view model is scoped to the fragment's viewModelStore, so it outlives a re-created
        // view. That is what makes the null-filter check below a first-run test.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationsSearchViewModel::class.java]
        // If there is no "filter" argument, it falls back to a filter in All mode.
        val trackingFilter = argumentsOrEmpty.getParcelable<NewspaperFilter>("filter")
            ?: NewspaperFilter(NewspaperFilter.Mode.All)
        val onlyTitles = argumentsOrEmpty.getBoolean("onlyTitles", false)

        // The filter is null only the first time this view model is bound. The guard stops
        // duplicate subscriptions and repeated background work when the view is re-created.
        if (viewModel.filter == null){
            viewModel.filter = trackingFilter
            // The configuration setting wins over the argument and forces selectedOnly to false.
            viewModel.selectedOnly = if (viewModel.appConfiguration.searchSettings.disableOnlyTitles){
                false
            } else {
                onlyTitles
            }
            viewModel.searchRepository.filter = viewModel.buildFilter()
            if (AppContainer.instance().dataStorageNotifier.isActive()){
                // This runs only while the data-storage notifier is active, and first() throws if
                // the core has no services.
                viewModel.buildFilter().setService(AppContainer.instance().pressReaderCore.services.first() as Service)
            }

            // Toolbar events are handled on the main thread. The subscription lives in the view
            // model's disposables, so it lasts as long as the view model, not the view.
            viewModel.disposables.add(
                SubjectHolder.ofType(ToolbarEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FunctionConsumer(8, SearchServiceSelector(viewModel)))
            )

            // The action runs on the io scheduler and its completion runs on the main thread.
            val completable = Completable.fromAction(ActionRunnable(2, viewModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val completionObserver = ActionConsumer(DispatchRunnable(1, viewModel))
            completable.subscribe(completionObserver)
            // The observer is also added to the disposables so the work can be disposed with the
            // view model.
            viewModel.disposables.add(completionObserver)
        }

        // This is launched in the view lifecycle scope, so collection of the state flow stops when
        // the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            SearchCollectWhenResumed(
                lifecycleOwner = viewLifecycleOwner,
                viewModelFlow = viewModel.readOnlyStateFlow,
                fragment = this@PublicationsSearchFragment
            ).collectWhenResumed()
        }

        // The effect flow is collected in its own coroutine so it is not blocked by the state
        // collector.
        viewLifecycleOwner.lifecycleScope.launch {
            BackPressCollectWhenResumed(
                lifecycleOwner = viewLifecycleOwner,
                viewModelFlow = viewModel.readOnlyEffectFlow,
                fragment = this@PublicationsSearchFragment
            ).collectWhenResumed()
        }

        // Each emission of results writes a log line.
        viewModel.results.observe(this, SearchObservingLogger)

        // The list's top offset comes from the section spacing dimension, in pixels.
        binding.publicationsListView.setTopOffset(
            resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
        )
        // Any vertical scroll of the results clears the search field.
        this.binding.publicationsListView.itemsRecycler.addOnScrollListener(
            PublicationsScrollListener(
                this
            )
        )

        with(this.binding.searchView){
            // Restores the current query so a re-created view shows it, with null shown as empty
            // text.
            setText(viewModel.searchRepository.filter.searchText ?: "")
            requestSearchFocus()
            setListener(SearchListener(this@PublicationsSearchFragment))
            setShowBackIcon(true)
            // Both the magnifier icon and the close button send ClearSearch.
            setMagIconClickListener(ClearSearchHandler(this@PublicationsSearchFragment))
            val closeHandler = CloseSearchHandler(this@PublicationsSearchFragment)
            searchClose.setOnClickListener(
                ViewClickListener(2, this, closeHandler)
            )
        }

        // If routerFragment is null, no listener is added.
        routerFragment?.addOnBackStackChangedListener(routerCallback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the app component is not an AppComponent2.
        viewModelProvider = (ComponentHolderFactory.component as AppComponent2).dispatchProvider.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in bindView, so the callback never outlives the binding
        // it reads.
        routerFragment?.removeOnBackStackChangedListener(routerCallback)
    }

    /**
     * Builds the binding by hand. It inflates without attaching, attaches only when asked, then
     * looks up each required child in a fixed order.
     */
    object PublicationsSearchBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentPublicationsSearchBinding {
        override fun invoke(
            layoutInflater: LayoutInflater,
            parent: ViewGroup?,
            attachToParent: Boolean
        ): FragmentPublicationsSearchBinding {
            val view = layoutInflater.inflate(R.layout.fragment_publications_search, parent, false)
            if (attachToParent) {
                // With attachToParent true, a null parent throws here.
                parent!!.addView(view)
            }
            // missingId tracks the ID being looked up, so the exception names the first absent
            // view. For example, if the container and loading view exist but
            // search_publications_container does not, the message names that ID.
            var missingId = R.id.search_container
            // Both FrameLayout containers must exist, but neither is kept in the binding.
            val searchViewContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.search_container)
            if (searchViewContainer != null) {
                missingId = R.id.search_loading_status_view
                val loadingStatusView = ViewBindings.findChildViewById<LoadingStatusView>(view, R.id.search_loading_status_view)
                if (loadingStatusView != null) {
                    missingId = R.id.search_publications_container
                    val publicationView = ViewBindings.findChildViewById<FrameLayout>(view, R.id.search_publications_container)
                    if (publicationView != null) {
                        missingId = R.id.search_publications_view
                        val publicationsListView = ViewBindings.findChildViewById<PublicationsListView>(view, R.id.search_publications_view)
                        if (publicationsListView != null) {
                            missingId = R.id.search_search
                            val searchView = ViewBindings.findChildViewById<SearchView>(view, R.id.search_search)
                            if (searchView != null) {
                                // The layout's root must be a CoordinatorLayout, or this cast
                                // throws.
                                return FragmentPublicationsSearchBinding(
                                    view as CoordinatorLayout,
                                    loadingStatusView,
                                    publicationsListView,
                                    searchView
                                )
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    }
}
