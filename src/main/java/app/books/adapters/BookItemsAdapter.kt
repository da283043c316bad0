/*
 * Shows a book's table of contents, bookmarks and highlights as full-size pages of one
 * RecyclerView, and each page holds its own nested list. Every ListItem subclass carries a fixed
 * view type. getItemViewType reads it, onCreateViewHolder turns it into the matching view, and
 * onBindViewHolder casts the item view back and wires a nested adapter into it. Clicks and swipe
 * deletions from the nested lists end up as calls on the BookItemListener, which is the bridge
 * passed to the constructor. The page calculator and page count are shared by every nested
 * adapter.
 */
package app.books.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.model.BookLink
import app.paging2.PageCountCalculator
import app.paging2.SwipeToDeleteCallback
import app.reader.popup.BookContentPopupBridge
import app.sync.BookBookmarks
import app.sync.BookHighlights
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import com.evsanor.pressreader.android.publications.books.view.BookBookmarksView
import com.evsanor.pressreader.android.publications.books.view.BookHighlightsView
import com.evsanor.pressreader.android.publications.books.view.BookTableOfContentView
import io.jalbetix.androidsdk.publication.Locator
import ui.annotations.BookmarkRemoveListener
import ui.annotations.HighlightRemoveListener

internal class BookItemsAdapter(
    val items: ArrayList<ListItem>,
    bridge: BookContentPopupBridge,
    private val locationCalculator: PageCountCalculator,
    private val pageCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The bridge is kept only as a BookItemListener, so its type must implement that interface for
     * this assignment to compile; nothing else in this class uses it.
     */
    private val listener: BookItemListener = bridge

    /**
     * Each subclass pins a viewType, and the pairing of subclass, view type and view class in
     * onCreateViewHolder is what makes the casts in onBindViewHolder hold.
     */
    internal sealed class ListItem {
        abstract val viewType: Int

        /**
         * The links, positions and the nullable locator are handed unchanged to BookLinksAdapter
         * when the page is bound.
         */
        class TocItem(
            val links: List<BookLink>,
            val positions: List<Locator>,
            val locator: Locator?
        ) :
            ListItem() {
            override val viewType = TYPE_TABLE_OF_CONTENT;
        }

        /**
         * pageIndex is not used to pick a page here; it is passed to BookmarkAdapter as its
         * publicationId argument.
         */
        class BookmarkItem(val pageIndex: Int, val bookmarks: BookBookmarks) :
            ListItem() {
            override val viewType = TYPE_BOOKMARKS;
        }

        class HighlightItem(val highlights: BookHighlights) :
            ListItem() {
            override val viewType = TYPE_HIGHLIGHTS;
        }
    }

    internal interface BookItemListener {
        fun onLinkClicked(link: BookLink)
        fun onBookmarkClicked(bookmark: BookSingleBookmark)
        fun onBookmarkDeleted(bookmark: BookSingleBookmark)
        fun onHighlightClicked(highlight: BookSingleHighlight)
        fun onHighlightDeleted(highlight: BookSingleHighlight)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type other than the three constants throws, which can only happen if a ListItem
        // subclass reports a type with no branch here.
        val view = when (viewType) {
            TYPE_TABLE_OF_CONTENT -> BookTableOfContentView(parent.context)
            TYPE_BOOKMARKS -> BookBookmarksView(parent.context)
            TYPE_HIGHLIGHTS -> BookHighlightsView(parent.context)
            else -> throw Exception("Unsupported view type = $viewType")
        }
        // Each page is sized to fill the parent in both directions, so one page takes up the whole
        // list area.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder) {
            when (val item = items[position]) {
                is ListItem.TocItem -> {
                    // A new LinearLayoutManager and BookLinksAdapter are created on every bind,
                    // replacing whatever a recycled view held.
                    val view = itemView as BookTableOfContentView
                    view.context
                    view.layoutManager = LinearLayoutManager(view.context)
                    // The link callback receives a nullable link; null links are dropped and only
                    // non-null ones reach onLinkClicked.
                    view.adapter = BookLinksAdapter(
                        item.links,
                        item.positions,
                        item.locator,
                        locationCalculator,
                        pageCount,
                        { link -> link?.let { listener.onLinkClicked(it) } }
                    )
                }

                is ListItem.BookmarkItem -> {
                    val view = itemView as BookBookmarksView
                    val bookmarks = item.bookmarks
                    val onClick = { bookmark: BookSingleBookmark -> listener.onBookmarkClicked(bookmark) }
                    val onDelete = { bookmark: BookSingleBookmark -> listener.onBookmarkDeleted(bookmark) }
                    view.context
                    val manager = LinearLayoutManager(view.context)
                    // item.pageIndex fills the publicationId parameter of BookmarkAdapter, which
                    // forwards it to the page calculator for each row.
                    val bookmarkAdapter = BookmarkAdapter(bookmarks.bookmarks, item.pageIndex, locationCalculator, onClick)
                    // The remove listener is given the delete callback along with the bookmark
                    // set, the nested adapter and the page view.
                    val removeListener = BookmarkRemoveListener(onDelete, bookmarks, bookmarkAdapter, view)
                    // Swiping an entry removes the bookmark
                    val touchHelper = ItemTouchHelper(SwipeToDeleteCallback(view.context, removeListener))
                    val recyclerView = view.recyclerView
                    recyclerView.layoutManager = manager
                    recyclerView.adapter = bookmarkAdapter
                    // The swipe helper is attached only after the adapter is set, and a new helper
                    // is built on each bind.
                    touchHelper.attachToRecyclerView(recyclerView)
                    val emptyView = view.emptyTextView
                    // Both views get an explicit visibility in each branch because a recycled page
                    // view may still carry the state of the previous bookmark set. For example,
                    // binding an empty set after a non-empty one must hide the list again.
                    if (bookmarks.bookmarks.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        emptyView.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                }

                is ListItem.HighlightItem -> {
                    val view = itemView as BookHighlightsView
                    val highlights = item.highlights
                    val onClick = { highlight: BookSingleHighlight -> listener.onHighlightClicked(highlight) }
                    val onDelete = { highlight: BookSingleHighlight -> listener.onHighlightDeleted(highlight) }
                    view.context
                    val manager = LinearLayoutManager(view.context)
                    // Unlike the bookmark page, the highlights adapter receives the total
                    // pageCount instead of a page index.
                    val highlightAdapter = HighlightsAdapter(highlights.highlights, pageCount, locationCalculator, onClick)
                    val removeListener = HighlightRemoveListener(onDelete, highlights, highlightAdapter, view)
                    // Swiping an entry removes the highlight
                    val touchHelper = ItemTouchHelper(SwipeToDeleteCallback(view.context, removeListener))
                    val recyclerView = view.highlightsList
                    recyclerView.layoutManager = manager
                    recyclerView.adapter = highlightAdapter
                    touchHelper.attachToRecyclerView(recyclerView)
                    val emptyView = view.emptyTextView
                    // This is the same empty-state switch as on the bookmark page: an empty
                    // highlight list shows only the empty text.
                    if (highlights.highlights.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        emptyView.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * A plain holder; all per-type wiring happens in onBindViewHolder through casts of itemView.
     */
    class ItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    companion object {
        /**
         * These ids must stay distinct, since getItemViewType and onCreateViewHolder match on
         * them.
         */
        const val TYPE_TABLE_OF_CONTENT = 1;
        const val TYPE_BOOKMARKS = 2;
        const val TYPE_HIGHLIGHTS = 3;
    }
}
