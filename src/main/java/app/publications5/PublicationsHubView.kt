/*
 * Builds and binds the store hub's rows. update copies the hub items into items and submits a
 * copy. createView picks a row view by view type, and onBindViewHolder fills each row from its
 * HubItemView and routes its clicks to the shared filterListener, often through helper listeners
 * that take this adapter. pageSize starts at zero and is set from the cell dimensions on the first
 * createView, and every later section and grid reuses it. View types and items not handled here
 * fall through to HubItemViewAdapter.
 */
package app.publications5

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.FilterItem
import app.books2.Book
import app.publications.hub.PublicationsHubViewModel
import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.mirovik.ui.HotspotBannerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import com.evsanor.pressreader.android.publications.adapter.NewspaperItemFactory
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.FilterButtonsView
import com.evsanor.pressreader.android.publications.view.PublicationsFeaturedView
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import io.reactivex.disposables.CompositeDisposable

/**
 * The store hub's main list: one row view per [HubItemView] (headers, category and filter strips,
 * publication sections and grids, featured rows, books rows, banners, loader), each row's clicks
 * handed to [filterListener]. Single cells (publication, featured document, book, co-branding
 * banner) are created and bound by [HubItemViewAdapter]; covers load from the hub's thumbnail
 * base URL (the view model's, fetched for the current service).
 */
class PublicationsHubView(val viewModel: PublicationsHubViewModel?) : BaseNewspaperAdapter(
    viewModel?.lastCid.orEmpty(), Point(), true, CompositeDisposable(), NewspaperFilter.Mode.All
) {

    /**
     * Builds the hub without a view model, so the base URL handed up is empty; the context is not
     * used.
     */
    constructor(context: Context) : this(null as PublicationsHubViewModel?)

    /** What the hub's rows report: selections, clicks and requests for more. */
    interface FilterClickListener {
        fun onCategorySelected(category: Category, filter: NewspaperFilter)
        fun onCardClicked(id: String, url: String?)
        fun onFilterItemSelected(item: FilterItem, view: View)
        fun onBookSelected(book: Book)
        fun onHubFilterSelected(filter: HubItem.NewspaperFilter)
        fun onFeaturedLoadMore(query: String?)
    }

    @JvmField
    var filterListener: FilterClickListener? = null

    /** The list width the rows are laid out for. */
    var rowWidth = 0

    /** The rows shown, as last handed to [update]. */
    val items: MutableList<HubItemView<*>> = ArrayList()

    /**
     * Keeps only the HubItemView elements of list, in their order, and drops any others without
     * error; the context is not used.
     */
    fun update(context: Context, list: List<*>) {
        items.clear()
        list.filterIsInstanceTo(items)
        // A fresh copy is submitted, so the next clear of items cannot change the list the adapter
        // already holds.
        submitList(ArrayList(items))
    }

    /**
     * Makes getItem public and typed as HubItemView, so code outside the adapter can read a row by
     * position.
     */
    public override fun getItem(position: Int): HubItemView<*> = super.getItem(position)

    override fun createView(parent: ViewGroup, viewType: Int): View {
        val context = parent.context
        // A zero width means pageSize is still unset. It is filled once from the cell dimensions
        // and then shared with every section and grid bound later.
        if (pageSize.x == 0) {
            pageSize.set(
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width),
                context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
            )
        }
        // Types 4 and 14 to 17, and any unknown type, are left to the base adapter's createView.
        val view: View = when (viewType) {
            1 -> PublicationsHeaderView(context, null)
            2 -> PublicationsSectionView(context, null)
            3 -> RecyclerView(context).apply {
                // The column count comes from resources. Nested scrolling is off, so the grid
                // moves with the outer list instead of scrolling on its own.
                layoutManager = GridLayoutManager(context, context.resources.getInteger(R.integer.publications_column_count))
                isNestedScrollingEnabled = false
            }
            5 -> TextView(context)
            6 -> FeaturedPublicationsHeaderView(context, null)
            7 -> PublicationsFeaturedView(context, null)
            8 -> PublicationsFeaturedView(context, null, true)
            9 -> FilterButtonsView(context, null)
            10 -> CategoriesView(context, null)
            11 -> BooksRowView(context)
            12 -> BannersView(context, null)
            13 -> HotspotBannerView(context)
            // ad slots stay empty: no ad service is served to this build
            18 -> FrameLayout(context)
            else -> return super.createView(parent, viewType)
        }
        // Rows span the list's width and wrap their height, unless the view already set its own
        // layout params.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    override fun onBindViewHolder(holder: HubItemViewAdapter.ItemViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        when (item) {
            is HubItemView.PublicationsHeader -> (view as PublicationsHeaderView).run {
                // A null title is shown as an empty header.
                updateHeader(item.title.orEmpty(), item.seeAll, item.isNew, item.standout)
                listener = PublicationsHeaderListener(this@PublicationsHubView, item)
            }
            is HubItemView.TextHeader -> (view as TextView).text = item.firstItem().text
            is HubItemView.FeaturedPublicationsHeader ->
                (view as FeaturedPublicationsHeaderView).listener = FeaturedHeaderListener(this, item)
            is HubItemView.PublicationsRow<*> -> (view as PublicationsSectionView).run {
                // An empty base URL is passed on as null, not as an empty prefix.
                thumbnailBaseUrl = baseUrl.ifEmpty { null }
                val cells = item.items.map {
                    // A row may hold only Newspaper and FeaturedContent items; any other HubItem
                    // fails the cast.
                    if (it is HubItem.Newspaper) HubItemView.Publication(it)
                    else HubItemView.FeaturedContentPlaceholder(it as HubItem.FeaturedContent)
                }
                // A filter with no type binds as NewspaperFilter.Mode.All.
                bindPublications(cells, null, null, item.filter.type ?: NewspaperFilter.Mode.All)
            }
            is HubItemView.PublicationsGrid -> (view as RecyclerView).run {
                // A new grid adapter is built on each bind. It shares the hub's pageSize and
                // subscription, so clear() also stops the grid's cover loads.
                val grid = NewspaperItemFactory(pageSize, item.filter.type, subscription, baseUrl)
                adapter = grid
                grid.submitList(item.items.map { HubItemView.Publication(it) })
            }
            is HubItemView.Filters -> (view as FilterButtonsView).run {
                setFilters(item.items)
                // Each bind sets a new listener, replacing the one left from the row's previous
                // item.
                listener = object : FilterButtonsView.FilterButtonListener {
                    override fun onFilterClicked(item: FilterItem, view: View) {
                        filterListener?.onFilterItemSelected(item, view)
                    }
                }
            }
            is HubItemView.Categories -> (view as CategoriesView).run {
                // The first argument is passed as null; only the items' categories are shown.
                showCategories(null, item.items.map { it.category })
                listener = CategoriesFilterListener(this@PublicationsHubView)
            }
            is HubItemView.Books -> (view as BooksRowView).run {
                booksRowListener = BooksLoadMoreListener(this@PublicationsHubView, item)
                // Before rowWidth is known (0), the screen width is used instead. For example,
                // 1080 px gives cellWidth 360 and cell height 360 * 3 / 2 = 540, so three 2:3
                // cells fill the row.
                val width = if (rowWidth > 0) rowWidth else view.resources.displayMetrics.widthPixels
                val cellWidth = width / 3
                populate(Point(cellWidth, cellWidth * 3 / 2), item.items, item.standout,
                    HubSectionClickForwarder(this@PublicationsHubView), null)
            }
            is HubItemView.BannerSection -> (view as BannersView).listener = BannerActionForwarder(this)
            is HubItemView.HotspotBanner, is HubItemView.AdBanner -> Unit
            else -> super.onBindViewHolder(holder, position)
        }
    }
}
