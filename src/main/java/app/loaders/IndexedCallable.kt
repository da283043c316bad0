package app.loaders

import app.article3.RadioArticlePager
import app.homefeed.CollectionFeedSource
import app.model2.ArticleSummary
import java.util.concurrent.Callable

/** Background loads, one per kind. 3: the radio pager's first articles, from its provider's items. */
class IndexedCallable(private val kind: Int, private val target: Any) : Callable<List<ArticleSummary>> {
    override fun call(): List<ArticleSummary> = when (kind) {
        3 -> with(target as RadioArticlePager) {
            provider.getItems().toArticleItems(includeLinked = provider !is CollectionFeedSource)
        }
        else -> throw IllegalArgumentException("IndexedCallable: unknown kind $kind")
    }
}
