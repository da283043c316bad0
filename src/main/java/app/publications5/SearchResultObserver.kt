/*
 * Handles two behaviours chosen by mode. In mode 0 the target is a SearchResultsArticlesAdapter:
 * successful results add an interests header and a divider row to its list, while empty results,
 * errors and idle remove all interests. Any other mode treats the target as a
 * SearchResultsInterestsView and submits the result list to its adapter.
 */
package app.publications5

import app.access.Resource
import app.access.Resource.Error as Failure
import app.access.Resource.Idle
import app.access.Resource.Success
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import feeditem.HomeFeedItem
import hub.items.SearchSectionItem
import java.util.LinkedList

class SearchResultObserver(
    val mode: Int, val target: Any
) : Observer<Resource<*>?> {
    override fun onChanged(state: Resource<*>?) {
        when (mode) {
            0 -> {
                // The cast throws if target does not match the mode.
                val adapter: SearchResultsArticlesAdapter = target as SearchResultsArticlesAdapter
                if (state is Success<*>) {
                    if ((state.data as List<*>).isEmpty()) {
                        adapter.removeAllInterests()
                        return
                    }
                    // The starting index is 2 with a publications header, otherwise 0.
                    var spacerPosition = if (adapter.hasPublicationsHeader()) 2 else 0
                    val itemCount: LinkedList<HomeFeedItem> = adapter.items
                    // Insert after the books section when it is already present
                    if (itemCount.any { it?.source is SearchResultsArticlesView.SpacerItem }) {
                        // A publications header plus a spacer gives index 4, so the interests
                        // header lands at 4 and the divider at 5.
                        spacerPosition += 2
                    }
                    // Counts the new rows for notifyItemRangeInserted; if both rows already exist,
                    // the range has length 0.
                    var offset = 0
                    if (itemCount.none { adapter.isInterestsHeader(it) }) {
                        itemCount.add(
                            spacerPosition,
                            HomeFeedItem(SearchSectionItem(SearchSectionItem.SearchSectionType.SEARCH_INTERESTS))
                        )
                        offset = 1
                    }
                    if (itemCount.none { it?.source is SearchResultsArticlesView.DividerItem }) {
                        itemCount.add(
                            spacerPosition + 1,
                            HomeFeedItem(SearchResultsArticlesView.DividerItem())
                        )
                        offset += 1
                    }
                    adapter.notifyItemRangeInserted(spacerPosition, offset)
                    // applyLayoutSpacing receives the same list that was just edited in place.
                    adapter.applyLayoutSpacing(itemCount)
                    return
                }
                if (state is Failure<*>) {
                    adapter.removeAllInterests()
                    return
                }
                if (state is Idle) {
                    adapter.removeAllInterests()
                }
            }
            else -> {
                val view: SearchResultsInterestsView = target as SearchResultsInterestsView
                val adapter = view.adapter
                if (adapter != null) {
                    // A null state or null data submits an empty list.
                    adapter.submitInterests(state?.data as List<app.model3.Interest>? ?: emptyList())
                }
            }
        }
    }
}
