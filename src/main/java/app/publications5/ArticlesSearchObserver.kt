/*
 * Adds a books section header and a spacer row to the search results adapter when article results
 * arrive. It edits the adapter's item list in place and then notifies only the inserted range.
 * Empty results, errors and the idle state all call removeSample instead.
 */
package app.publications5

import app.access.Resource
import app.access.Resource.Error as Failure
import app.access.Resource.Idle
import app.access.Resource.Success
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import feeditem.HomeFeedItem
import hub.items.SearchSectionItem
import java.util.LinkedList

class ArticlesSearchObserver(private val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>?> {
    override fun onChanged(state: Resource<*>?) {
        if (state is Success<*>) {
            if ((state.data as List<*>).isEmpty()) {
                adapter.removeSample()
            } else {
                // Both rows go in at index 2 when the adapter reports a publications header,
                // otherwise at index 0.
                val spacerPosition = if (adapter.hasPublicationsHeader()) 2 else 0
                val itemCount: LinkedList<HomeFeedItem> = adapter.items
                // Counts the inserted rows. With a header present and neither row there yet, books
                // goes to 2 and the spacer to 3, so the range notified is (2, 2).
                var offset = 0
                if (itemCount.none { adapter.isBooksHeader(it) }) {
                    itemCount.add(spacerPosition, HomeFeedItem(SearchSectionItem(SearchSectionItem.SearchSectionType.SEARCH_BOOKS)))
                    offset = 1
                }
                if (itemCount.none { it?.source is SearchResultsArticlesView.SpacerItem }) {
                    itemCount.add(spacerPosition + 1, HomeFeedItem(SearchResultsArticlesView.SpacerItem()))
                    offset++
                }
                adapter.notifyItemRangeInserted(spacerPosition, offset)
                adapter.applyLayoutSpacing(itemCount)
            }
        } else if (state is Failure<*>) {
            adapter.removeSample()
        } else if (state is Idle) {
            adapter.removeSample()
        }
    }
}
