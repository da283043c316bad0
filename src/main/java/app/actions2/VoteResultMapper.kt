package app.actions2

import app.reader2.Article
import app.rx.SubjectHolder
import events.ArticleVoteUpdated
import io.reactivex.functions.Consumer

/**
 * Takes the server's answer to a vote, {vote, up votes, down votes} (kind 1), into the article
 * and tells the vote views that its counts changed.
 */
class VoteResultMapper(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            else -> {
                val article = target as Article
                val votes = value as IntArray
                article.setCounts(votes[0], votes[1], votes[2])
                SubjectHolder.post(
                    ArticleVoteUpdated(
                        article.baseLongArticleId, intArrayOf(
                            article.userVote, article.upVotes, article.downVotes
                        )
                    )
                )
            }
        }
    }
}
