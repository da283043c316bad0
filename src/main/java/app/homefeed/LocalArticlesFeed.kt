/*
 * Serves articles already held in memory. fetchItems emits the current items list at once, and
 * isLoaded is always true, so no further page is requested. replaceArticle swaps an article,
 * matched by displayTitle, in both the article list and the item list.
 */
package app.homefeed

import io.reactivex.Observable

import app.reader2.Article
import com.evsanor.pressreader.android.core.Service
import hub.items.ArticleItem
import hub.items.HubEntry

class LocalArticlesFeed(service: Service) : ArticleSource(service) {
    override fun fetchItems(): Observable<List<HubEntry>> {
        return Observable.just(items)
    }

    override fun getLanguageKey(): String {
        return ""
    }

    override fun isLoaded(): Boolean {
        return true
    }

    override fun resetLoaded() {
    }

    override fun replaceArticle(article: Article) {
        // Every article with the same displayTitle is replaced, not only the first.
        articles = articles.map { if (it.displayTitle == article.displayTitle) article else it }.toMutableList()
        // Only ArticleItem entries remain in items after this step.
        items = items.filterIsInstance<ArticleItem>().map {
            if (it.article.displayTitle == article.displayTitle) {
                ArticleItem(article)
            } else {
                it
            }
        }.toMutableList()
    }
}
