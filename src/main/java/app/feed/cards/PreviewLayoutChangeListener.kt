/*
 * Runs on each layout of an article card's description view. An early return ignores bounds equal
 * to the last stored ones, so the changes made here can settle after one more pass. Otherwise it
 * gives the description what the title's real line count leaves of four lines and rebinds its
 * text. When the card uses a static layout and has a header, it sets the image frame height to the
 * title, header and description heights. Last, it posts a task on the title view after 1 ms.
 */
package app.feed.cards

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import app.reader.TaskRunner
import hub.items.ArticleItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class PreviewLayoutChangeListener(private val titleLayoutState: Ref.ObjectRef<ArticleConstants.TitleLayoutState>, private val card: ArticleCardViewHolder, private val articleCardView: ArticleItem) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newState = ArticleConstants.TitleLayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (newState == titleLayoutState.element) return
        titleLayoutState.element = newState
        val descriptionView = card.descriptionView
        // Uses the title's measured line count instead of the estimate from bindPreview.
        descriptionView.maxLines = max(0, 4 - card.titleView.lineCount)
        ArticleConstants.bindTextLines(descriptionView, articleCardView.article)
        val titleView = card.titleView
        if (card.useStaticLayout) {
            // Fit the image frame to the height of the title, the header and the description
            val alignment = Layout.Alignment.ALIGN_NORMAL
            val layout = StaticLayout(titleView.text, titleView.paint, card.titleWidth, alignment, 1f, 1f, true)
            // Example: a title that wraps to 3 lines with maxLines 4 gives 3, and the decrement
            // turns it into index 2, because getLineBottom takes a zero-based line index.
            var lines = min(titleView.maxLines, layout.lineCount)
            val headerView = card.headerView
            if (headerView != null) {
                val params = headerView.layoutParams as ViewGroup.MarginLayoutParams
                lines--
                var height = layout.getLineBottom(lines) + params.height + params.bottomMargin
                if (descriptionView != null) {
                    val text = descriptionView.text
                    if (text != null && text.length > 0) {
                        // Adds the bottom of the description's last visible line, measured at the
                        // same titleWidth as the title.
                        height += StaticLayout(descriptionView.text, descriptionView.paint, card.titleWidth, alignment, 1f, 1f, true)
                            .getLineBottom(min(descriptionView.maxLines, descriptionView.lineCount) - 1)
                    }
                }
                val imageLayoutParams = card.imageView?.layoutParams
                if (imageLayoutParams != null) {
                    imageLayoutParams.height = height
                }
            }
        }
        titleView.postDelayed(TaskRunner(2, card), 1L)
    }
}
