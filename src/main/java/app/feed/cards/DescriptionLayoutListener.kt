/*
 * Refits the description text whenever the description view's bounds change. The last bounds seen
 * are kept in a Ref shared with the holder for that bind, and the follow-up work is handed back
 * through a posted runnable.
 */
package app.feed.cards

import android.view.View
import app.actions.DispatchRunnable
import hub.items.ArticleItem
import kotlin.jvm.internal.Ref

class DescriptionLayoutListener(
    private val descriptionLayoutState: Ref.ObjectRef<ArticleConstants.TitleLayoutState>,
    private val owner: SimilarArticlePreviewHolder,
    private val articleCard: ArticleItem
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val descriptionBounds = ArticleConstants.TitleLayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        val state = descriptionLayoutState
        val holder = owner
        // Only bounds unequal to the stored ones trigger a refit; an equal layout pass does
        // nothing.
        if (descriptionBounds != state.element) {
            state.element = descriptionBounds

            val titleLineCount = holder.titleView.lineCount
            // Title and description share five lines. A three-line title leaves 2, and a title of
            // five or more lines leaves 0.
            val maxLines = Math.max(0, 5 - titleLineCount)
            holder.descriptionView!!.maxLines = maxLines
            ArticleConstants.bindTextLines(holder.descriptionView, articleCard.article)

            // Posting with a 1 ms delay runs the runnable after the current layout pass rather
            // than inside it.
            holder.titleView.postDelayed(DispatchRunnable(11, holder), 1L)
        }
    }
}
