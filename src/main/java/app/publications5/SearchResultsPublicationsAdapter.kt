/*
 * Feeds search-result publications, a sorting row and a trailing loading row to a RecyclerView,
 * and requests more results as binding nears the end. The loading row is not in the submitted
 * list. getItemCount adds one position for it when the list is non-empty and hasMore is true,
 * getItemViewType gives that position type 16, and setHasMore notifies its insertion or removal.
 * Binding a position near the end while hasMore is true starts another search through the view
 * model's publicationVM, which holds the results resource, sorting, filter and the running
 * search's disposable.
 */
package app.publications5

import android.graphics.Point
import android.view.ViewGroup
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.access.Resource
import app.catalog5.PublicationsFilter
import app.catalog5.PublicationsSearchUpdater
import app.catalog5.SearchFailureHandler
import app.publications.hub.SearchViewModel
import app.ui.support.getLayoutInflater
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SortOptionsViewHolder
import com.evsanor.pressreader.android.publications.adapter.SortSelectionListener
import com.evsanor.pressreader.android.publications.adapter.SortSpinnerAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.catalog8.CacheSize
import app.catalog8.PublicationRepository
import app.model3.Publication2
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class SearchResultsPublicationsAdapter(
        private val thumbnailSize: Point,
        private val subscription: CompositeDisposable,
        private val viewModel: SearchViewModel
) : ListAdapter<HubItemView<*>, RecyclerView.ViewHolder>(hubItemDiffCallback) {
    /**
     * Always false here, so thumbnail cells get WRAP_CONTENT height.
     */
    private val fullHeight = false
    /**
     * Cards per row from the view model. Half of this sets how close to the end a bound position
     * must be to trigger loading more.
     */
    private val pageSize = viewModel.cardsPerRow

    private var hasMore = true

    class HubItemDiffCallback : DiffUtil.ItemCallback<HubItemView<*>>() {
        override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
            return oldItem.equalsByIds(newItem)
        }
    }

    /**
     * Notifies only when the value changes, at the index just past the list items, where the
     * loading row sits. Example: with 10 items, turning hasMore off removes position 10 and
     * turning it on inserts position 10.
     */
    fun setHasMore(g1: Boolean) {
        val g2 = hasMore
        hasMore = g1
        if(g2 == g1) {
            // no-op
        } else if(g2) {
            notifyItemRemoved(super.getItemCount())
        } else {
            notifyItemInserted(super.getItemCount())
        }
    }

    /**
     * An empty list shows nothing, not even the loading row. Example: 12 items with hasMore true
     * gives 13.
     */
    override fun getItemCount(): Int {
        val delegated = super.getItemCount()
        return if (delegated > 0) {
            delegated + if (hasMore) 1 else 0
        } else 0
    }

    override fun getItemViewType(position: Int): Int {
        val data = if (position < super.getItemCount()) {
            getItem(position) as HubItemView<*>
        } else null

        // Positions past the list have no item and get type 16, which onCreateViewHolder turns
        // into the loading cell.
        return data?.type ?: 16
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every view type is created as a SortOptionsViewHolder, so this cast holds for all
        // positions.
        holder as SortOptionsViewHolder
        val data = when {
            position < super.getItemCount() -> getItem(position) as HubItemView<*>
            else -> null
        }
        val e1 = viewModel

        if(data is HubItemView.Sorting) {
            holder.itemView.run {
                val holder = holder
                val requestedSorting = e1.searchRepository.publicationVM.sorting
                val viewModel = WeakReference(e1)

                // Picks the option whose sorting equals the current sorting, falling back to the
                // first option when none matches.
                var selectedPosition = holder.options.indexOfFirst { it.sorting == requestedSorting }
                if (selectedPosition < 0) {
                    selectedPosition = 0
                }
                // The same IntRef goes to the spinner adapter and to the selection listener, so
                // both read and update one selected index.
                val selectedItem = Ref.IntRef()
                selectedItem.element = selectedPosition
                val spinnerAdapter = SortSpinnerAdapter(
                    ContextCompat.getColor(holder.itemView.context, R.color.pressreader_main_green),
                    ContextCompat.getColor(holder.itemView.context, R.color.colorSecondary),
                    holder.itemView.context, holder.options.toMutableList(), selectedItem
                )
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = holder.itemView.findViewById<Spinner>(R.id.publications_sorting_spinner)
                spinner.adapter = spinnerAdapter
                // The selection is set without animation, before the listener is attached.
                spinner.setSelection(selectedItem.element, false)
                spinner.onItemSelectedListener = SortSelectionListener(spinnerAdapter, selectedItem, viewModel)
            }
        } else if(data is HubItemView.Publication) {
            val bind = ((holder.itemView as ThumbnailView))
            val catalogIssue = (data as HubItemView.Publication).firstItem().newspaper
            // Each bind builds a new NewspaperListAdapter for the first item's newspaper, sized by
            // thumbnailSize and carrying the last search text.
            bind.bind(NewspaperListAdapter(catalogIssue, subscription, e1.lastSearchText, thumbnailSize.x, thumbnailSize.y, false, false, false, NewspaperFilter.Mode.All, 0))
        }
        // This runs for any bound position, including the loading row. Example: with pageSize 4
        // and 21 positions (20 items plus the loading row), the threshold is 21 - 4 / 2 = 19, so
        // binding position 20 triggers it.
        if (position > itemCount - pageSize / 2 && hasMore) {
            val a1 = viewModel.searchRepository.publicationVM
            val h = a1.results
            // Skipped while a load is in progress, so repeated binds near the end do not start
            // parallel searches.
            if (h.value !is Resource.Loading<*>) {
                val alreadyLoaded = h.value?.data?.newspapers?.data
                // Loads more only when the current resource is marked stale and already holds at
                // least one newspaper.
                if (((h.value as? Resource<*>)?.stale == true) && alreadyLoaded != null && alreadyLoaded.isNotEmpty()) {
                    // Marks the results as loading, built from the current resource, before the
                    // request starts. This is the state the check above sees on later binds.
                    val loading = h.value?.let { Resource.loading(it, true) }
                    if (loading != null) {
                        h.setValue(loading)
                    }
                    // The search passes the count already loaded, the first service of the current
                    // filter, an empty text when none is set, and Relevance when no sorting is
                    // set. Results go through the filter on the io thread, then to the updater or
                    // the failure handler on the main thread.
                    val publicationsFilter = PublicationsFilter(alreadyLoaded, a1)
                    val publicationsSearchUpdater = PublicationsSearchUpdater(a1, loading!!, alreadyLoaded)
                    val searchFailureHandler = SearchFailureHandler(a1, loading)

                    // get more
                    a1.searchDisposable = PublicationRepository(CacheSize(50))
                            .searchPublications(a1.currentFilter.services[0], a1.currentFilter.searchText
                                    ?: "", alreadyLoaded.size, a1.sorting ?: PublicationRepository.SortOrder.Relevance)
                            .subscribeOn(Schedulers.io())
                            .map { publicationsFilter(it as List<Publication2>) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ publicationsSearchUpdater(it) }, { searchFailureHandler(it) })
                }
            }
        }
    }

    /**
     * Type 4 gives a thumbnail view, 16 the loading cell layout and 25 the sorting row layout. Any
     * other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            4 -> SortOptionsViewHolder(ThumbnailView(parent.context, null).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, if (fullHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            16 -> SortOptionsViewHolder(getLayoutInflater(parent).inflate(R.layout.pr_loading_cell, parent, false))
            25 -> SortOptionsViewHolder(getLayoutInflater(parent).inflate(R.layout.sorting_item, parent, false))
            else -> throw IllegalArgumentException("SearchResultsPublicationsAdapter.createView invalid viewType $viewType")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as SortOptionsViewHolder
        super.onViewRecycled(holder)
        // The sorting row needs no reset. Every other holder resets its thumbnail when its view is
        // a ThumbnailView.
        when (holder.itemViewType) {
            25 -> {
            }
            else ->run {
                val itemView = holder.itemView
                if (itemView is ThumbnailView) {
                    itemView.resetThumbnail()
                }
            }
        }
    }

    companion object {
        private val hubItemDiffCallback = HubItemDiffCallback()
    }
}
