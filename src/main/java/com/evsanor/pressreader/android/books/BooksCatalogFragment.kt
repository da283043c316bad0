/*
 * Shows the books catalogue. onCreateView builds a BooksListViewModel from the app component's
 * providers, inflates the layout, and wires the toolbar, list, loading view and filter view. It
 * then subscribes three observers to the view model's live data. The filter and popup flag come
 * lazily from the fragment arguments. The view model is also returned as the hub filter source, so
 * it must exist before getChildFragments is called.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.layout.decor.BottomSpacingItemDecoration
import app.catalogue.images.CountryFlagRepository.Companion.openCatalogPath
import app.di4.ComponentHolderFactory
import app.di4.AppComponent2
import app.publications.hub.HubFilterSource
import app.books3.BooksListObserver
import app.books3.BooksListViewModel
import app.books3.BookItemUpdater
import app.books3.ErrorToastDisplayer
import app.books3.FragmentRouterAction
import app.garmelor.DalraVanUseCase
import app.publications2.BasePublicationsFragment

class BooksCatalogFragment : BasePublicationsFragment() {

    internal lateinit var loadingStatusView: LoadingStatusView
    internal var toolbar2: PublicationsListToolbar? = null
    internal var recyclerView: RecyclerView? = null
    lateinit var viewModel: BooksListViewModel

    /**
     * Read from the arguments once, on first access; false when there are no arguments or the key
     * is missing.
     */
    internal val showPopupOnMissingContent: Boolean by lazy {
        arguments?.getBoolean("show_popup_on_missing_content") ?: false
    }

    /**
     * Null when there are no arguments or no "filter" entry, in which case the toolbar below is
     * left without setup.
     */
    internal val filter: NewspaperFilter? by lazy {
        arguments?.getParcelable("filter")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val appComponent = ComponentHolderFactory.component as AppComponent2
        val catalog = appComponent.userProvider.get()
        val contentRepository = appComponent.purchaseProvider.get()
        val mirovikManager = appComponent.coreComponent.getMirovikManager()
        // Throws IllegalStateException when the manager is null, before any view is inflated.
        checkNotNull(mirovikManager)
        val dalraVanUseCase = DalraVanUseCase(
            contentRepository,
            mirovikManager
        )
        // A new view model is built on every view creation and replaces the previous one, so state
        // held in it does not carry over to the next view.
        viewModel = BooksListViewModel(catalog, dalraVanUseCase)
        val view = inflater.inflate(R.layout.books_catalog, container, false)
        // Passes a freshly created books filter, not the filter taken from the arguments.
        openCatalogPath(requireActivity(), createBooksFilter(), null)
        toolbar2 = view.findViewById(R.id.books_catalog_toolbar)
        // Toolbar setup runs only when both the filter argument and the toolbar view are present.
        filter?.let { filter ->
            toolbar2?.let { toolbar ->
                toolbar.setup(viewModel, filter, null)
                toolbar.applyFilter(filter)
                toolbar.setOnBackClickListener(FragmentRouterAction(this))
            }
        }

        // attach toolbar
        setToolbar(toolbar2)

        val listener = BooksListListener(this)
        recyclerView = view.findViewById<RecyclerView>(R.id.books_catalog_recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this.context)
            // getDimensionPixelOffset truncates to whole pixels, so a 16.5px dimension gives 16.
            val spaceBetweenSection =
                this@BooksCatalogFragment.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
            addItemDecoration(BottomSpacingItemDecoration(spaceBetweenSection))
            adapter = BooksListAdapter(listener)
        }
        loadingStatusView = view.findViewById(R.id.books_catalog_loading_status_view)

        // filter
        val filterView = view.findViewById<PublicationsFilterView>(R.id.filter_view)
        setFilterView(filterView)

        getChildFragmentCount()

        // The observers are bound to the view lifecycle, so they stop with the view. They are
        // registered last, so the views they update have already been assigned.
        viewModel.booksResult.observe(viewLifecycleOwner, BooksListObserver(this))
        viewModel.stateLiveData.observe(viewLifecycleOwner, BookItemUpdater(this))
        viewModel.categoriesResult.observe(viewLifecycleOwner, ErrorToastDisplayer(this))

        return view
    }

    override fun popAllChildFragments(): String? {
        return null
    }

    override fun onFilterFragmentAdded() {}

    /**
     * Reads the lateinit viewModel, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    override fun getChildFragments(): HubFilterSource {
        return viewModel
    }

}
