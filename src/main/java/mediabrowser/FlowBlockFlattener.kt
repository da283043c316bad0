/*
 * Flattens mixed flow blocks into articles. Blocks that are not ArticleItem are dropped, and each
 * remaining item yields its article followed by its related stories, in input order.
 */
package mediabrowser

import hub.items.ArticleItem
import app.reader2.Article
object FlowBlockFlattener : (List<Any>) -> List<Article> {

    override fun invoke(flowBlocks: List<Any>): List<Article> {

        val articleBlocks = flowBlocks.filterIsInstance<ArticleItem>()

        val flattered = arrayListOf<Article>()
        for (article in articleBlocks) {
            mutableListOf(article.article).apply {
                article.article.relatedStories?.let { addAll(it) }
            }.toCollection(flattered)
        }

        return flattered
    }
}
