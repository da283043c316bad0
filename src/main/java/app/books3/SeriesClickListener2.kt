/*
 * Dispatches a click by kind. Kind 0 asks the item view's listener to show all books of one
 * series, titled with the given string. Any other kind casts the stored objects to
 * MainNavigationTabs and two RouterFragments and calls openBookmarks with them. The fields are
 * cast only on click, so a mismatch with kind throws ClassCastException at that moment.
 */
package app.books3

import android.view.View
import app.books2.BookGroup
import app.nav.MainNavigationTabs
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter

class SeriesClickListener2(
    val target: Any,
    val first: Any,
    val second: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val view = target as BooksListItemView
                val title = first as String
                val series = second as BookGroup.SeriesGroup
                val listener = view.listener
                // With no listener on the view, the click does nothing.
                if (listener != null) {
                    // Unlike the author filter, this one narrows by seriesId alone, with no
                    // contributor role.
                    listener.onFilterChanged(
                        createBooksFilter(
                            title,
                            NewspaperFilter.BooksFilter(
                                NewspaperFilter.BooksFilter.Type.ALL,
                                seriesId = series.series.id
                            )
                        )
                    )
                }
            }
            else -> (target as MainNavigationTabs).openBookmarks(first as RouterFragment, second as RouterFragment)
        }
    }
}
