package app.publications5

import android.widget.Toast
import androidx.lifecycle.Observer
import app.access.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import feeditem.FooterFeedItem
import feeditem.LoadingFeedItem

/**
 * Applies each article search state to the adapter's item list and sends the matching change
 * notices.
 */
class ArticlesSearchResultObserver(val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {
    override fun onChanged(articlesSearchResult: Resource<*>) {
        val items = adapter.items
        val showAll = adapter.showPublications
        if (articlesSearchResult is Resource.Success<*>) {
            val searchResult = articlesSearchResult.data as ArticlesSearchResult
            // A result that the adapter no longer treats as current is ignored.
            if (adapter.matchesQuery(searchResult)) {
                if (showAll) adapter.setLoading(false)

                // isUpdating is set only while the headers refresh, and cleared right after.
                adapter.loading = true
                adapter.refreshHeaders()
                adapter.loading = false
                val startOffset = searchResult.startOffset
                val resultItems = searchResult.items
                // A non-zero offset while the list holds more than its article items means a next
                // page: only results past startOffset are added. For example, with startOffset 20,
                // 30 results add items 20 to 29, and 20 results add nothing and mark the end.
                if (startOffset != 0 && items.size > adapter.viewItems(true).size) {
                    val count = items.size
                    if (resultItems != null && resultItems.size > startOffset) {
                        val newItems = resultItems.subList(startOffset, resultItems.size)
                        items.addAll(adapter.buildItems(newItems))
                        adapter.notifyItemRangeInserted(count, newItems.size)
                        val currentSection =
                            if (showAll) SearchPagerAdapter.SearchPagerSection.All else SearchPagerAdapter.SearchPagerSection.Articles
                        // Results are logged only when the visible section matches the one being
                        // filled.
                        if (adapter.viewModelRef.get()?.newspaperSelection?.value == currentSection) {
                            AppContainer.instance.lifecycleTracker.onSearchPositionChanged(resultItems.size, showAll)
                        }
                    } else adapter.loaded = true
                    return
                }

                if (resultItems != null && resultItems.isNotEmpty()) {
                    adapter.setLoadingFooter(true)
                    val count = items.size
                    val footerCount = adapter.getFooterCount()
                    items.addAll(adapter.buildItems(resultItems))
                    // The inserted range also covers the footer rows counted after
                    // setLoadingFooter(true).
                    adapter.notifyItemRangeInserted(count, resultItems.size + footerCount)
                    adapter.loaded = false
                } else {
                    adapter.setLoadingFooter(false)
                    adapter.loaded = true
                }
            }
        } else if (articlesSearchResult is Resource.Loading<*>) {
            if (showAll) {
                adapter.setLoading(true)
                val count = items.size
                val count1 = adapter.getFooterCount()
                if (count1 > 0) adapter.notifyItemRangeInserted(count, count1)
            }

            // With nothing pending, three placeholder footers are added, and the range starts at
            // items.size - 3 so it covers exactly those three.
            if (adapter.currentArticles().isEmpty()) {
                items.add(FooterFeedItem(null))
                items.add(FooterFeedItem(null))
                items.add(FooterFeedItem(null))
                adapter.notifyItemRangeInserted(items.size - 3, 3)
            } else {
                // Pending articles are added only while the list holds no more than its article
                // items, so they are not added twice.
                if (items.size <= adapter.viewItems(true).size) {
                    val data = adapter.currentArticles()
                    val count = items.size
                    val footerCount = adapter.getFooterCount()
                    items.addAll(adapter.buildItems(data))
                    adapter.notifyItemRangeInserted(count, data.size + footerCount)
                }
                adapter.updateFooter()
            }
        } else if (articlesSearchResult is Resource.Error) {
            if (showAll) adapter.setLoading(false)
            adapter.loading = true
            adapter.refreshHeaders()
            adapter.loading = false

            adapter.setLoadingFooter(false)

            // Failure keeps the current items and shows a long network-error toast.
            Toast.makeText(
                AppContainer.instance.appContext,
                AppContainer.instance.appContext.getString(R.string.error_network_error),
                Toast.LENGTH_LONG
            ).show()
        } else if (articlesSearchResult is Resource.Idle) {
            adapter.loading = true
            adapter.refreshHeaders()
            adapter.loading = false
            adapter.setLoadingFooter(false)
        }
    }
}

/**
 * Called while loading is set: the progress footer of the page that arrived goes, then the stories
 * header is added when it is missing, and the added row is reported.
 */
private fun SearchResultsArticlesAdapter.refreshHeaders() {
    dismissLoadingFooterIfShown()
    if (showStoriesHeaderIfNeeded() > 0) notifyItemInserted(items.size - 1)
}

/**
 * Takes away the placeholder rows and the progress footer at the end of the list, so a page that
 * arrived (or the end of the results) follows the articles directly. The progress footer of a next
 * page comes back through load() (showProgress), which the rows near the end start.
 */
private fun SearchResultsArticlesAdapter.setLoadingFooter(shown: Boolean) {
    while (items.isNotEmpty() && (items.last() is FooterFeedItem || items.last() is LoadingFeedItem)) {
        val position = items.size - 1
        items.removeAt(position)
        notifyItemRemoved(position)
    }
}

/** The footer rows (placeholders and progress footer) at the end of the list. */
private fun SearchResultsArticlesAdapter.getFooterCount(): Int =
    items.reversed().takeWhile { it is FooterFeedItem || it is LoadingFeedItem }.size

/** While a next page loads, the progress footer stands at the end of the list. */
private fun SearchResultsArticlesAdapter.updateFooter() {
    showProgress()
}
