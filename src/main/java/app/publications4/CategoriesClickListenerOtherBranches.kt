package app.publications4

import android.view.View
import cards.ArticleViewHolder
import comments.Comment
import feedui.HomeFeedCallbacks

/**
 * CategoriesClickListener's branch for kinds other than 0, moved out unchanged: another version's article
 * card (comments on an ArticleViewHolder with HomeFeedCallbacks). Nothing hands
 * CategoriesClickListener a kind other than 0 (PublicationsToolbar passes 0). Kept out of the build (README, left-out list).
 */
class CategoriesClickListenerOtherBranches(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            else -> {
                // Any other kind needs an ArticleViewHolder, HomeFeedCallbacks and an optional
                // Comment. A null comment sends a null id.
                val holder = first as ArticleViewHolder
                val listener = second as HomeFeedCallbacks
                val comment = third as Comment?
                holder.articleItem?.article?.let { listener.onCommentsClick(it, comment?.id) }
            }
        }
    }
}
