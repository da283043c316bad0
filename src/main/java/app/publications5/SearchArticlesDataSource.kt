/*
 * Serves search article results as an ArticleSource by paging through SearchViewModel. fetchItems
 * installs a fresh AsyncSubject, asks the view model to load more and returns the subject.
 * ArticlesPageObserver completes that subject with the next page when articleResults updates. The
 * owner and view model are held weakly, so item reads return empty lists once the view model is
 * gone.
 */
package app.publications5

import androidx.lifecycle.LifecycleOwner
import app.homefeed.ArticleSource
import app.publications.hub.SearchViewModel
import app.reader2.Article
import com.evsanor.pressreader.android.core.Service
import hub.items.ArticleItem
import hub.items.HubEntry
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject
import java.lang.ref.WeakReference

class SearchArticlesDataSource(service: Service, lifecycleOwner: WeakReference<LifecycleOwner>, vm: WeakReference<SearchViewModel>) : ArticleSource(service) {
    private val viewModelRef = vm
    private val observer = ArticlesPageObserver(this)
    var relay: AsyncSubject<List<HubEntry>>? = null

    var loaded: Boolean = false
    init {
        // The observer is registered only when both references are still alive at construction;
        // reset unregisters it.
        lifecycleOwner.get()?.let {
            vm.get()?.articleResults?.observe(it, observer)
        }
    }

    override fun reset() {
        viewModelRef?.get()?.articleResults?.removeObserver(observer)
    }

    override fun getLanguageKey(): String {
        return "search_article_list"
    }

    override fun fetchItems(): Observable<List<HubEntry>> {
        // Each call replaces relay, so only the latest subject receives a page.
        val newRelay = AsyncSubject.create<List<HubEntry>>()
        relay = newRelay
        viewModelRef?.get()?.loadMoreArticles()
        return newRelay
    }

    override fun getItems(): List<HubEntry> {
        return currentItems() ?: ArrayList()
    }

    override fun getArticles(): List<Article> {
        return currentItems()?.asSequence()?.filterIsInstance<ArticleItem>()?.map { it.article }
            ?.toCollection(ArrayList()) ?: ArrayList()
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun resetLoaded() {}

    private fun currentItems(): List<HubEntry>? {
        return viewModelRef.get()?.articleResults?.value?.data?.items
    }
}
