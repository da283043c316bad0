/*
 * Holds an article summary together with the transition that changed it, and compares, hashes and
 * prints by both fields so equal pairs count as the same event.
 */
package app.serialization

import app.model2.ArticleSummary
import transition.Transition

class ArticleChangedEvent(
    val article: ArticleSummary,
    val reason: Transition
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleChangedEvent) return false

        if (article != other.article) return false
        if (reason != other.reason) return false

        return true
    }

    override fun hashCode(): Int {
        var result = article.hashCode()
        // Combines the two hashes with a factor of 31, so article hash 2 and reason hash 5 give
        // 31*2+5 = 67.
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticleChangedEvent(article=$article, reason=$reason)"
    }
}
