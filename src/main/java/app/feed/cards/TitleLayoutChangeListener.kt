/*
 * Runs on each layout of a similar-article card's title. It skips bounds equal to the last stored
 * ones. Otherwise the title and description share five lines, for example 2 title lines leave 3
 * for the description. It then shows and styles the description, binds its text, adds the card's
 * description layout listener, caps the title and posts a task after 1 ms.
 */
package app.feed.cards

import android.view.View
import app.actions.DispatchRunnable
import article.vote.TextSizes
import hub.items.ArticleItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class TitleLayoutChangeListener(
    private val titleLayoutState: Ref.ObjectRef<ArticleConstants.TitleLayoutState>,
    private val card: SimilarArticlePreviewHolder,
    private val articleCardView: ArticleItem
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newState = ArticleConstants.TitleLayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (newState == titleLayoutState.element) return
        titleLayoutState.element = newState
        with(card) {
            val descriptionView = descriptionView
            if (descriptionView != null) {
                descriptionView.apply {
                    maxLines = max(0, 5 - titleView.lineCount)
                    visibility = View.VISIBLE
                    TextSizes.applyBodyStyle(this)
                }
                ArticleConstants.bindTextLines(descriptionView, articleCardView.article)
                descriptionView.addOnLayoutChangeListener(descriptionLayoutListener)
            }
            titleView.apply {
                maxLines = min(5, lineCount)
                postDelayed(DispatchRunnable(11, card), 1L)
            }
        }
    }
}
