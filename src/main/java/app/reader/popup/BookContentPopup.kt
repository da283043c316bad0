/*
 * Builds a focusable popup that shows a book's title and author above three swipeable tabs: table
 * of contents, bookmarks and highlights. The init block inflates the layout, sizes the window and
 * fills the header. It then hands the three list items to a BookItemsAdapter inside a ViewPager2,
 * whose tabs are linked through TabLayoutMediator. Row taps go to a BookContentPopupBridge, which
 * forwards them to the listener field and may close the popup. Closing reports onDismissed and
 * then drops the listener, so nothing reaches it afterwards.
 */
package app.reader.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import android.view.ContextThemeWrapper as ReaderActivity
import app.book.model.BookLink
import app.books2.Book
import app.books.adapters.BookItemsAdapter
import app.paging2.PageCountCalculator
import app.reader.BookReaderFragment
import app.sync.BookBookmarks
import app.sync.BookHighlights
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import app.dispatch2.TabTitleConfigurator
import display.DisplayUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.hc.R
import io.jalbetix.androidsdk.publication.Locator

class BookContentPopup(
    activity: ReaderActivity,
    content: BookContent,
    listener: BookReaderFragment,
    locationCalculator: PageCountCalculator,
    pageCount: Int
) : PopupWindow(activity)
{
    /**
     * Holds the fragment passed in, seen through BookContentListener. It is nulled in dismiss, so
     * a second dismiss or a late bridge callback reaches nobody.
     */
    var listener: BookContentListener? = listener

    /**
     * The caller bundles everything shown here. bookLinks, bookLinksPositions and currentLocation
     * feed the contents tab, publicationSize and bookmarks feed the bookmarks tab, and highlights
     * feeds the highlights tab.
     */
    data class BookContent(
        val book: Book,
        val currentLocation: Locator?,
        val bookLinks: List<BookLink>,
        val bookLinksPositions: List<Locator>,
        val bookmarks: BookBookmarks,
        val highlights: BookHighlights,
        val publicationSize: Int
    )

    interface BookContentListener
    {
        fun onBookLinkSelected(bookLink: BookLink)
        fun onBookmarkClick(bookmark: BookSingleBookmark)
        fun onHighlightClick(highlight: BookSingleHighlight)
        fun onBookmarkDelete(bookmark: BookSingleBookmark)
        fun onHighlightDelete(highlight: BookSingleHighlight)
        fun onDismissed()
    }

    companion object
    {
        const val DEFAULT_MODE = 0
    }

    init
    {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.book_content_popup, null)
        contentView = view

        val dt = DisplayUtils.getScreenSize(activity)

        // getDimension gives pixels as a Float, and toInt truncates them. The value is then capped
        // at the screen width: a 720 px dimension on a 480 px wide screen gives 480.
        val idealWidth = activity.resources.getDimension(R.dimen.book_reader_content_popup_width).toInt().let {
            if (it > dt.x) dt.x else it
        }
        width = idealWidth

        val idealHeight = activity.resources.getDimension(R.dimen.book_reader_content_popup_height).toInt().let {
            if (it > dt.y) dt.y else it
        }
        height = idealHeight
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val book = content.book

        val toolbar = contentView.findViewById<View>(R.id.book_content_toolbar)

        // The header may be a full Toolbar with a close button, title and subtitle, or a plain
        // TextView that shows only the title. Any other view type is left untouched.
        when (toolbar)
        {
            is Toolbar ->
            {
                toolbar.setNavigationOnClickListener {
                    dismiss()
                }

                toolbar.findViewById<TextView>(R.id.book_content_toolbar_title_text_view).apply {
                    text = book.title
                }

                toolbar.findViewById<TextView>(R.id.book_content_toolbar_subtitle_text_view).apply {
                    text = book.authorName
                }
            }

            is TextView ->
            {
                toolbar.text = book.title
            }
        }

        val bridge = BookContentPopupBridge(this)

        val tabLayout = contentView.findViewById<TabLayout>(R.id.book_content_tab_layout)
        val viewPager = contentView.findViewById<ViewPager2>(R.id.book_content_view_pager)

        val tocItem = BookItemsAdapter.ListItem.TocItem(
            content.bookLinks,
            content.bookLinksPositions,
            content.currentLocation
        )
        val bookmarkItem = BookItemsAdapter.ListItem.BookmarkItem(
            content.publicationSize,
            content.bookmarks
        )
        val highlightItem = BookItemsAdapter.ListItem.HighlightItem(
            content.highlights
        )
        val items = arrayListOf(
            tocItem,
            bookmarkItem,
            highlightItem
        )
        val adapter = BookItemsAdapter(
            items,
            bridge,
            locationCalculator,
            pageCount
        )

        // The limit equals the item count of three, so every page is kept offscreen and switching
        // tabs does not rebind its list.
        viewPager.offscreenPageLimit = items.size
        viewPager.adapter = adapter

        // The configurator is the mediator's tab configuration strategy and is called once per
        // adapter position to set up that tab. attach() needs the adapter already set, as done
        // just above.
        TabTitleConfigurator(contentView, viewPager).run {
            TabLayoutMediator(tabLayout, viewPager, this).attach()
        }
    }

    override fun dismiss()
    {
        // The window closes first, then the listener is told and cleared, so repeated dismiss
        // calls report onDismissed only once.
        super.dismiss()

        listener?.onDismissed()
        listener = null
    }

    override fun showAsDropDown(anchor: View)
    {
        // The anchor only supplies the window token. The position comes from gravity plus offset
        // dimensions: the top-end corner on tablets, centred otherwise.
        val isTablet = DisplayUtils.isTablet()

        showAtLocation(
            anchor,
            if (isTablet) {
                Gravity.END or Gravity.TOP
            } else {
                Gravity.CENTER
            },
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_content_popup_offset_y)
        )
    }
}
