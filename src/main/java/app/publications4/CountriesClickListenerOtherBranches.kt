package app.publications4

import android.view.View
import account.AccountChecks
import cards.ArticleViewHolder
import comments.Comment
import feedui.HomeFeedCallbacks

/**
 * CountriesClickListener's branch for kinds other than 0, moved out unchanged: another version's article
 * card (post comment on an ArticleViewHolder with HomeFeedCallbacks). Nothing hands
 * CountriesClickListener a kind other than 0 (PublicationsToolbar passes 0). Kept out of the build (README, left-out list).
 */
class CountriesClickListenerOtherBranches(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            else -> {
                val holder = first as ArticleViewHolder
                val listener = second as HomeFeedCallbacks
                val comment = third as Comment?
                if (!AccountChecks.isAuthorized(holder.account)) {
                    listener.onAuthorizationRequired()
                } else {
                    holder.articleItem?.article?.let { listener.onPostComment(it, comment) }
                }
            }
        }
    }
}
