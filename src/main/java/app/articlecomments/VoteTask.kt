/*
 * Action that stores the user's vote on an article as an offline action, adjusts the article's
 * local vote counts and posts an ArticleVoteUpdated event. An existing stored vote is updated
 * under its own action id; otherwise a new one is inserted.
 */
package app.articlecomments

import app.reader2.Article
import app.rx.SubjectHolder
import io.reactivex.functions.Action
import com.evsanor.pressreader.android.core.Service
import events.ArticleVoteUpdated
import offline.OfflineActions
import votes.ArticleVote

class VoteTask(
    val vote: Int,
    val service: Service,
    val article: Article
) : Action {
    override fun run() {
        val articleVote = ArticleVote(article.baseLongArticleId, vote)
        val existingVote = OfflineActions.find(
            service,
            articleVote
        ) as? ArticleVote
        if (existingVote == null) {
            OfflineActions.insert(service, articleVote)
        } else {
            OfflineActions.update(service, articleVote, existingVote.actionId)
        }

        // The previous vote is undone before the new one is counted, taken from the stored action
        // if there is one, else from article.userVote. Any value other than 1 counts as a down
        // vote. Example: up 10, down 3, stored vote 1, new vote -1 gives up 9 and down 4.
        var upVotes = article.upVotes
        var downVotes = article.downVotes
        if (existingVote != null) {
            if (existingVote.data.get("vote").asInt != 1) {
                downVotes--
            } else {
                upVotes--
            }
        } else if (article.userVote != 0) {
            if (article.userVote != 1) {
                downVotes--
            } else {
                upVotes--
            }
        }

        if (vote == 1) {
            upVotes++
        } else {
            downVotes++
        }
        article.setCounts(vote, upVotes, downVotes)
        // The event carries the values read back from the article after setCounts.
        SubjectHolder.post(
            ArticleVoteUpdated(
                article.baseLongArticleId, intArrayOf(
                    article.userVote, article.upVotes, article.downVotes
                )
            )
        )
    }
}
