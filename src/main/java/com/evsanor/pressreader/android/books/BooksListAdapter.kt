/*
 * Binds a list of BookGroup rows, each shown by a BooksListItemView. The header title and the
 * see-all click handler depend on the group's subtype, and a SourceGroup shows a source banner
 * instead of a header and book row. When a row is recycled, its horizontal scroll state is saved
 * under the row's NewspaperFilter and handed back on the next bind with that filter, so scroll
 * positions survive recycling. Every created item view gets the listener passed to the
 * constructor.
 */
package com.evsanor.pressreader.android.books

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import display.DisplayUtils
import app.actions2.IndexedClickListener
import app.authorization.ActionClickListener
import app.ui.support.hide
import app.ui.support.show
import app.books2.BookGroup
import app.books3.AuthorClickListener
import app.books3.CatalogClickListener
import app.books3.ItemClickListener
import app.books3.SeriesClickListener2
import app.account3.ViewClickDispatcher

class BooksListAdapter(private val listener: BooksListItemView.BooksListItemListener) : RecyclerView.Adapter<BooksListAdapter.BooksViewHolder>() {

    /**
     * Assigning this does not notify the adapter, so the caller must do that.
     */
    var items: List<BookGroup> = emptyList()
    /**
     * Keyed by filter, so groups that share a filter also share one saved state. Entries are
     * overwritten but never removed.
     */
    private val recyclerStates = mutableMapOf<NewspaperFilter, Parcelable?>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BooksViewHolder, position: Int) {
        val booksListItem = items[position]
        val filter = booksListItem.filter
        holder.filter = filter
        // This is null until a row with this filter has been recycled once.
        val state = recyclerStates.get(filter)
        (holder.itemView as BooksListItemView).apply {
            val titleView = sectionName
            val sourceBannerView = dalraVanBannerView
            val seeAll = seeAll
            val headerView = header
            when (booksListItem) {
                is BookGroup.DefaultGroup -> {
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.featured)
                    headerView.show()
                    bind(booksListItem, state);
                    seeAll.setOnClickListener(IndexedClickListener(1, this));
                    sourceBannerView.hide()
                }
                is BookGroup.UnlabeledGroup -> {
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.just_added)
                    headerView.show()
                    bind(booksListItem, state);
                    seeAll.setOnClickListener(ActionClickListener(3, this));
                    sourceBannerView.hide()
                }
                is BookGroup.FallbackGroup -> {
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.new_releases)
                    headerView.show()
                    bind(booksListItem, state);
                    seeAll.setOnClickListener(ViewClickDispatcher(1, this))
                    sourceBannerView.hide()
                }
                is BookGroup.ContributorGroup -> {
                    // A null contributor name becomes an empty string, which is used in both the
                    // title and the click listener.
                    var author = booksListItem.contributor.name
                    if (author == null) author = ""
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.more_by_author_format, author)
                    headerView.show()
                    bind(booksListItem, state);
                    seeAll.setOnClickListener(AuthorClickListener(this, author, booksListItem, 0))
                    sourceBannerView.hide()
                }
                is BookGroup.CategoryGroup -> {
                    val category = booksListItem.category.name
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.more_genre_format, category)
                    headerView.show()
                    bind(booksListItem, state);
                    // See-all turns this group into a CategoryBooksGroup with the same category,
                    // books and filter, and with the category name as its label.
                    seeAll.setOnClickListener(CatalogClickListener(0, this, BookGroup.CategoryBooksGroup(booksListItem.category, booksListItem.books, category, booksListItem.filter)))
                    sourceBannerView.hide()
                }
                is BookGroup.SeriesGroup -> {
                    val seriesId = booksListItem.series.id
                    titleView.text = getContext().getString(com.evsanor.pressreader.android.hc.R.string.more_from_series)
                    headerView.show()
                    bind(booksListItem, state);
                    seeAll.setOnClickListener(SeriesClickListener2(this, seriesId, booksListItem, 0));
                    sourceBannerView.hide()
                }

                is BookGroup.CategoryBooksGroup -> {
                    titleView.text = booksListItem.category.name
                    headerView.show()
                    bind(booksListItem, state)
                    seeAll.setOnClickListener(ItemClickListener(0, this, booksListItem))
                    sourceBannerView.hide()
                }
                is BookGroup.SourceGroup -> {
                    // A source row is not bound with book data. Its header and book row are hidden
                    // and only the banner shows.
                    sourceBannerView.source = booksListItem.source
                    sourceBannerView.show()
                    headerView.hide()
                    booksRowView.hide()
                }
            }
            // See-all is hidden when every book fits on screen. The column count is the integer
            // quotient of the display width and the cell-plus-spacing width, plus one. For
            // example, a width of 1080 with cell 300 and spacing 60 gives 1080/360 = 3, plus 1, so
            // 4 columns. A group of 3 books then hides see-all, and a group of 4 shows it.
            val display = DisplayUtils.getDisplaySize(context)
            val cellWidth = context.resources.getDimensionPixelOffset(com.evsanor.pressreader.android.hc.R.dimen.publications_publication_cell_width)
            val space = resources.getDimensionPixelOffset(com.evsanor.pressreader.android.hc.R.dimen.books_cell_spacing)
            val numColumns = display.x / (cellWidth + space) + 1;
            seeAll.visibility = if (booksListItem.books.size < numColumns) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BooksViewHolder {
        val view = BooksListItemView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.listener = this@BooksListAdapter.listener
        }
        return BooksViewHolder(view)
    }

    /**
     * The state is saved and the inner adapter cleared only when the holder has a filter, which is
     * set on every bind. So a holder that was never bound is skipped.
     */
    override fun onViewRecycled(holder: BooksViewHolder) {
        super.onViewRecycled(holder)
        val filter = holder.filter
        (holder.view as? BooksListItemView)?.let { itemView ->
            if (filter != null) {
                recyclerStates.put(filter, itemView.recyclerState);
                itemView.booksRowView.itemAdapter.clear()
            }
        }
    }

    inner class BooksViewHolder(val view: BooksListItemView) : RecyclerView.ViewHolder(view) {
        /**
         * The filter of the group last bound to this holder, read back in onViewRecycled.
         */
        var filter: NewspaperFilter? = null
    }
}
