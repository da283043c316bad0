/*
 * Titles each tab of a book reader's tab layout from the kind of page at the same position in the
 * pager's adapter, using the view's context to resolve the string.
 */
package app.dispatch2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.books.adapters.BookItemsAdapter as BookContentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.hc.R

class TabTitleConfigurator(val view: Any?, val pager: Any?) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Each of the three list item kinds maps to its own title string; the position must index
        // into the adapter's items.
        val stringResId = when (val item = ((pager as ViewPager2).adapter as BookContentPagerAdapter).items[position]) {
            is BookContentPagerAdapter.ListItem.TocItem -> R.string.book_reader_table_of_content
            is BookContentPagerAdapter.ListItem.BookmarkItem -> R.string.book_reader_bookmarks
            is BookContentPagerAdapter.ListItem.HighlightItem -> R.string.book_reader_highlights
        }
        tab.setText((view as View).context.getString(stringResId))
    }
}
