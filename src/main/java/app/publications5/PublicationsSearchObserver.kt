/*
 * Reacts to publication search results in one of two ways, chosen by kind. With kind 0, owner is a
 * SearchResultsArticlesAdapter: a successful result with newspapers adds a publications section
 * and header at the top of the list, while an empty result, an error or an idle state removes the
 * stories header. With any other kind, owner is a SearchResultsInterestsView and the result only
 * updates its loading status with the searching message. With kind 0, a Loading state is not
 * handled and leaves the list untouched.
 */
package app.publications5

import androidx.lifecycle.Observer
import app.access.Resource
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import app.ui2.updateLoadingStatus
import feeditem.HomeFeedItem
import hub.items.SearchSectionItem

class PublicationsSearchObserver(
    val kind: Int,
    val owner: Any
) : Observer<Resource<*>> {

    override fun onChanged(publicationsSearchResult: Resource<*>) {
        when (kind) {
            0 -> {
                val adapter = owner as SearchResultsArticlesAdapter

                if (publicationsSearchResult is Resource.Success<*>) {
                    val result = publicationsSearchResult.data as PublicationsSearchResult
                    val newspapers = result.newspapers.data

                    // Both a null list and an empty list count as no publications.
                    if (newspapers.isNullOrEmpty()) {
                        adapter.removeStoriesHeader()
                    } else {
                        // The two rows are inserted only once: the section item at position 0 and
                        // the header at position 1, reported as one range of 2. Then loadCallback
                        // runs, if one is set.
                        if (!adapter.hasPublicationsHeader()) {
                            val feedItem = HomeFeedItem(SearchSectionItem(SearchSectionItem.SearchSectionType.SEARCH_PUBLICATIONS))
                            val feedItems = adapter.items
                            feedItems.add(0, feedItem)
                            feedItems.add(1, HomeFeedItem(SearchResultsArticlesView.HeaderItem()))
                            adapter.notifyItemRangeInserted(0, 2)
                            adapter.loadCallback?.invoke()
                        }

                        // Row 1 is refreshed on every success, including when the header already
                        // existed, so that it rebinds to the latest result.
                        adapter.notifyItemChanged(1)
                    }
                } else if (publicationsSearchResult is Resource.Error) {
                    adapter.removeStoriesHeader()
                } else if (publicationsSearchResult is Resource.Idle) {
                    adapter.removeStoriesHeader()
                }
            }
            else -> {
                val searchResultsInterestsView = owner as SearchResultsInterestsView

                updateLoadingStatus(
                    publicationsSearchResult,
                    searchResultsInterestsView.loadingStatusView,
                    searchResultsInterestsView.context.resources.getString(R.string.searching)
                )
            }
        }
    }
}
