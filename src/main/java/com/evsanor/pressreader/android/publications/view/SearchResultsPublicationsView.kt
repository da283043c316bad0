/*
 * Grid of publication search results that observes a Resource of PublicationsSearchResult and
 * rebuilds its RecyclerView list on each update. Success results become publication rows behind a
 * Sorting header, Idle empties the list, and other states leave it unchanged. The constructor
 * inflates the layout and sets up the grid, spacing and padding, so the lateinit views exist from
 * then on. On detach it saves the grid's scroll state into the weakly held SearchViewModel and
 * runs the onClear callback once.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import app.publications5.SearchResultsPublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.access.Resource
import app.layout.decor.BottomSpacingItemDecoration
import app.publications4.SearchResultsObserver
import app.publications4.SearchResultsSpanSizeLookup
import app.publications.hub.SearchViewModel
import java.lang.ref.WeakReference
import io.reactivex.disposables.CompositeDisposable

class SearchResultsPublicationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Observer<Resource<PublicationsSearchResult>> {

    companion object {
        const val defaultOffset = 0
    }

    lateinit var loadingStatusView: LoadingStatusView
    lateinit var itemsRecycler: RecyclerView

    private val disposables = CompositeDisposable()
    private val edgePadding = -1
    private val publications = ArrayList<CatalogIssue>()
    private val verticalSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing)
    private val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)

    val presenter = SearchResultsObserver(this, context)

    var stateHolderRef: WeakReference<SearchViewModel> = WeakReference(null)
    val stateKey = "publicationsTab"

    private var onClearListener: (() -> Unit)? = null

    var onClear: (() -> Unit)?
        get() = onClearListener
        set(value) {
            onClearListener = value
        }

    /**
     * Expects the recycler's adapter to be a SearchResultsPublicationsAdapter; the cast throws
     * otherwise.
     */
    override fun onChanged(result: Resource<PublicationsSearchResult>) {
        val holders = (itemsRecycler.adapter) as SearchResultsPublicationsAdapter
        if (result is Resource.Success) {
            val serverResults = result.data.newspapers.data as List<CatalogIssue>?
            val filteredResults = serverResults?.filter { item -> !publications.contains(item) }

            val moreHolders = filteredResults?.map<CatalogIssue, HubItemView<*>> { item ->
                HubItemView.Publication(HubItem.Newspaper(item, false))
            }?.toMutableList()

            val currentHolders = publications.map { HubItemView.Publication(HubItem.Newspaper(it, false)) }.toMutableList()
            // Example: the server returns A, B, C and publications holds B. The filtered list is
            // A, C, which becomes Sorting, A, C. B is then inserted at index 1, giving Sorting, B,
            // A, C.
            moreHolders?.let {
                // Every entry built above is a Publication, so the header is added whenever at
                // least one new item came back.
                if (it.size > 0 && it.last() !is HubItemView.Sorting) {
                    it.add(0, HubItemView.Sorting())
                }
                if (currentHolders.isNotEmpty()) {
                    it.addAll(1, currentHolders)
                }
            }
            holders.submitList(moreHolders)
            // The adapter's has-more flag is taken from the result's stale flag.
            holders.setHasMore(result.stale)
        } else if (result is Resource.Idle) {
            // Idle clears the list, and notifyDataSetChanged forces a full redraw as well.
            holders.submitList(null)
            holders.notifyDataSetChanged()
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.search_results_publications_view, this)
        if (view != null) {
            loadingStatusView = view.findViewById(R.id.search_results_publications_loading_status_view)

            itemsRecycler = findViewById(R.id.search_results_publications_items_view)
            // Drops any decorations already on the recycler, so the bottom spacing added below is
            // the only one.
            while (itemsRecycler.itemDecorationCount > 0) {
                itemsRecycler.removeItemDecorationAt(0)
            }

            val columnCount = resources.getInteger(R.integer.publications_column_count)

            val layoutManager = GridLayoutManager(context, columnCount).apply {
                setOrientation(GridLayoutManager.VERTICAL)
                // Span sizes per item come from SearchResultsSpanSizeLookup, given this view and
                // the column count.
                spanSizeLookup = SearchResultsSpanSizeLookup(this@SearchResultsPublicationsView, columnCount)
            }
            itemsRecycler.layoutManager = layoutManager

            itemsRecycler.addItemDecoration(BottomSpacingItemDecoration(verticalSpacing).apply {
                // Views of class ServiceSelectionFrameLayout get no bottom spacing.
                ignoredViewClasses = arrayListOf<Class<*>>().apply { add(ServiceSelectionFrameLayout::class.java) }
            })

            // edgePadding is fixed at -1, so the publications_edge_padding dimension is always
            // used.
            val verticalPadding = if (edgePadding > 0) edgePadding else resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
            // The right padding is cut by cellSpacing: with an edge padding of 16 and a cell
            // spacing of 8, left is 16 and right is 8.
            itemsRecycler.setPadding(verticalPadding, itemsRecycler.paddingTop, verticalPadding - cellSpacing, itemsRecycler.paddingBottom)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view model is held weakly; if it is gone or has no seenPublications map, no scroll
        // state is saved.
        stateHolderRef.get()?.let {
            val state = it.seenPublications
            state?.put(stateKey, itemsRecycler.layoutManager?.onSaveInstanceState())
        }
        disposables.clear()
        // The callback runs at most once per assignment, because it is set to null right after.
        onClearListener?.invoke()
        onClearListener = null
    }

    fun setBottomOffset(offset: Int) {
        // Only the bottom padding changes; the side padding set in init stays.
        itemsRecycler.setPadding(itemsRecycler.paddingLeft, itemsRecycler.paddingTop, itemsRecycler.paddingRight, offset)
    }
}
