/*
 * Finds articleUid, as a string key, in the given article's issue-layout map.
 */
package app.reader2

import java.util.UUID

class ArticleRef(val article: Article?, val articleUid: UUID) {
    var layout: IntRect? = null
    fun findArticle(): Article? = article?.let {
        it.issueLayout?.articlesByUuid?.get(articleUid.toString())
    }
}
