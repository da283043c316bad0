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

/**
 * Applies each article search state to the adapter's item list and sends the matching change
 * notices.
 */
class ArticlesSearchResultObserver(val adapter: SearchResultsArticlesAdapter) : Observer<Resource<*>> {
    override fun onChanged(articlesSearchResult: Resource<*>) {
        val items = adapter.items
        val showAll = adapter.showingAll
        if (articlesSearchResult is Resource.Success<*>) {
            val searchResult = articlesSearchResult.data as ArticlesSearchResult
            // A result that the adapter no longer treats as current is ignored.
            if (adapter.isCurrentResult(searchResult)) {
                if (showAll) adapter.resetAll()

                // isUpdating is set only while the headers refresh, and cleared right after.
                adapter.isUpdating = true
                adapter.refreshHeaders()
                adapter.isUpdating = false
                val startOffset = searchResult.startOffset
                val resultItems = searchResult.items
                // A non-zero offset while the list holds more than its article items means a next
                // page: only results past startOffset are added. For example, with startOffset 20,
                // 30 results add items 20 to 29, and 20 results add nothing and mark the end.
                if (startOffset != 0 && items.size > adapter.getArticleItems(true).size) {
                    val count = items.size
                    if (resultItems != null && resultItems.size > startOffset) {
                        val newItems = resultItems.subList(startOffset, resultItems.size)
                        items.addAll(adapter.toItems(newItems))
                        adapter.notifyItemRangeInserted(count, newItems.size)
                        val currentSection =
                            if (showAll) SearchPagerAdapter.SearchPagerSection.All else SearchPagerAdapter.SearchPagerSection.Articles
                        // Results are logged only when the visible section matches the one being
                        // filled.
                        if (adapter.viewModelRef.get()?.newspaperSelection?.value == currentSection) {
                            AppContainer.instance.lifecycleTracker.logSearchResults(resultItems.size, showAll)
                        }
                    } else adapter.endReached = true
                    return
                }

                if (resultItems != null && resultItems.isNotEmpty()) {
                    adapter.setLoadingFooter(true)
                    val count = items.size
                    val footerCount = adapter.getFooterCount()
                    items.addAll(adapter.toItems(resultItems))
                    // The inserted range also covers the footer rows counted after
                    // setLoadingFooter(true).
                    adapter.notifyItemRangeInserted(count, resultItems.size + footerCount)
                    adapter.endReached = false
                } else {
                    adapter.setLoadingFooter(false)
                    adapter.endReached = true
                }
            }
        } else if (articlesSearchResult is Resource.Loading<*>) {
            if (showAll) {
                adapter.resetAll()
                val count = items.size
                val count1 = adapter.getFooterCount()
                if (count1 > 0) adapter.notifyItemRangeInserted(count, count1)
            }

            // With nothing pending, three placeholder footers are added, and the range starts at
            // items.size - 3 so it covers exactly those three.
            if (adapter.pendingArticles.isEmpty()) {
                items.add(FooterFeedItem(null))
                items.add(FooterFeedItem(null))
                items.add(FooterFeedItem(null))
                adapter.notifyItemRangeInserted(items.size - 3, 3)
            } else {
                // Pending articles are added only while the list holds no more than its article
                // items, so they are not added twice.
                if (items.size <= adapter.getArticleItems(true).size) {
                    val data = adapter.pendingArticles
                    val count = items.size
                    val footerCount = adapter.getFooterCount()
                    items.addAll(adapter.toItems(data))
                    adapter.notifyItemRangeInserted(count, data.size + footerCount)
                }
                adapter.updateFooter()
            }
        } else if (articlesSearchResult is Resource.Error) {
            if (showAll) adapter.resetAll()
            adapter.isUpdating = true
            adapter.refreshHeaders()
            adapter.isUpdating = false

            adapter.setLoadingFooter(false)

            // Failure keeps the current items and shows a long network-error toast.
            Toast.makeText(
                AppContainer.instance.appContext,
                AppContainer.instance.appContext.getString(R.string.error_network_error),
                Toast.LENGTH_LONG
            ).show()
        } else if (articlesSearchResult is Resource.Idle) {
            adapter.isUpdating = true
            adapter.refreshHeaders()
            adapter.isUpdating = false
            adapter.setLoadingFooter(false)
        }
    }
}
