/*
 * Shows one group of books as a header and a row of book cells, with a banner view that bind
 * hides. Each constructor inflates the same layout into this LinearLayout and caches its child
 * views. bind fills the row using a scroll state from the caller, and update refills it using the
 * row's current state. Both add a loader item when the group has a title. Both also install a row
 * listener that asks the outer listener for the full group once the first items show.
 */
package com.evsanor.pressreader.android.books

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.books2.Book
import app.books2.BookGroup
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.BooksRowView
import app.ui.support.hide
import app.ui.support.show
@Suppress("unused")
class BooksListItemView : LinearLayout {

    val header: View
    val sectionName: TextView
    val seeAll: TextView
    val booksRowView: BooksRowView
    val dalraVanBannerView: DalraVanBannerView

    /**
     * Recomputed from the cell-size dimensions on every read, as width by height, and passed to
     * the row as the thumbnail size.
     */
    private val thumbnailSizePoint: Point
        get() {
            val height = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_height)
            val width = context.resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            return Point(width, height)
        }

    /**
     * While this is null, book taps and see-all requests are dropped.
     */
    var listener: BooksListItemListener? = null

    /**
     * Reads the row's live state on each access. update passes it back, so a refill keeps the
     * row's current state.
     */
    val recyclerState get() = booksRowView.recyclerState

    interface BooksListItemListener {

        fun onBookClick(book: Book)
        fun onSeeAllClick(booksListItem: BookGroup)
        fun onFilterChanged(filter: NewspaperFilter)
    }

    constructor(context: Context) : super(context) {
        // Inflating with this as the root attaches the layout's views to this view, so the lookups
        // below search its children. The other two constructors repeat these same steps.
        val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
        header = view.findViewById(R.id.books_header)
        sectionName = view.findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(R.style.TextAppearance_AppCompat_Title)
        }
        seeAll = view.findViewById(R.id.see_all)
        booksRowView = view.findViewById<BooksRowView>(R.id.books_row_view).apply { isNestedScrollingEnabled = false }
        dalraVanBannerView = view.findViewById(R.id.dalraVanBannerView)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
        header = view.findViewById(R.id.books_header)
        sectionName = view.findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(R.style.TextAppearance_AppCompat_Title)
        }
        seeAll = view.findViewById(R.id.see_all)
        booksRowView = view.findViewById<BooksRowView>(R.id.books_row_view).apply { isNestedScrollingEnabled = false }
        dalraVanBannerView = view.findViewById(R.id.dalraVanBannerView)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_books_catalog_item, this)
        header = view.findViewById(R.id.books_header)
        sectionName = view.findViewById<TextView>(R.id.section_name).apply {
            typeface = null
            setTextAppearance(R.style.TextAppearance_AppCompat_Title)
        }
        seeAll = view.findViewById(R.id.see_all)
        booksRowView = view.findViewById<BooksRowView>(R.id.books_row_view).apply { isNestedScrollingEnabled = false }
        dalraVanBannerView = view.findViewById(R.id.dalraVanBannerView)
    }

    /**
     * Example: a group with three books and a non-null title gives four items, the last being
     * HubItem.Loader. With a null title, only the three books are shown. Book taps go to the
     * listener if one is set.
     */
    fun bind(booksListItem: BookGroup, recyclerState: Parcelable?) {
        booksRowView.booksRowListener = InitialBooksRowListener(booksListItem, this)
        booksRowView.populate(
            thumbnailSizePoint,
            booksListItem.books.map(HubItem::SingleBook) +
                (if (booksListItem.title != null) listOf(HubItem.Loader) else emptyList()),
            false,
            {
                listener?.onBookClick(it)
            },
            recyclerState
        )
        // Only bind shows the row and hides the banner; update leaves both as they are.
        booksRowView.show()
        dalraVanBannerView.hide()
    }

    /**
     * Unlike bind, this reuses the row's own current state instead of a saved one and does not
     * change view visibility.
     */
    fun update(updatedListItem: BookGroup) {
        booksRowView.booksRowListener = UpdatedBooksRowListener(updatedListItem, this)
        booksRowView.populate(
            thumbnailSizePoint,
            updatedListItem.books.map(HubItem::SingleBook) +
                (if (updatedListItem.title != null) listOf(HubItem.Loader) else emptyList()),
            false,
            {
                listener?.onBookClick(it)
            },
            recyclerState
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Sends the see-all request for the group it was built with, but only when that group has a
     * title. Those are also the groups that get a loader item.
     */
    class UpdatedBooksRowListener(
        private val booksListItem: BookGroup,
        private val view: BooksListItemView
    ) : BooksRowView.BooksRowListener {
        override fun onFirstItemsVisible() {
            val title = booksListItem.title
            if (title != null) {
                view.listener?.onSeeAllClick(booksListItem)
            }
        }
    }

    /**
     * Makes the same check as UpdatedBooksRowListener. bind installs this listener, and update
     * replaces it with the other one.
     */
    class InitialBooksRowListener(private val group: BookGroup, private val view: BooksListItemView) :
        BooksRowView.BooksRowListener {
        override fun onFirstItemsVisible() {
            val title = group.title
            if (title != null) {
                view.listener?.onSeeAllClick(group)
            }
        }
    }
}
