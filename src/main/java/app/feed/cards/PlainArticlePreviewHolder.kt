/*
 * Binds a plain text article card. The caption is measured offscreen with a StaticLayout at the
 * card's width less 32dp, and the line count decides how four lines are split between headline and
 * description. Headline styles are applied afterwards on every bind.
 */
package app.feed.cards

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import article.vote.TextSizes
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import display.DisplayUtils
import kotlin.math.max
import kotlin.math.min

class PlainArticlePreviewHolder(view: View?) : ArticleConstants(view) {
    /**
     * The subtitle style is applied after the base reset so that it is not overwritten.
     */
    public override fun resetState() {
        super.resetState()
        TextSizes.applySubtitleStyle(titleView)
    }

    override fun bindPreview(
        article: ArticleItem,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        super.bindPreview(article, listener, imageLoader, articlePreviewLayoutManager, mode)
        // When the result is zero or negative, the line split is skipped and only the styles below
        // are applied.
        var width = article.width - DisplayUtils.dpToPx(32)
        val headline = titleView
        val description = descriptionView
        if (width > 0) {
            val paddingTopBottom = 0
            val paddingMultiplier = 1.0f
            // A null caption is measured as empty text.
            val text: CharSequence = if (article.article.getCaption(true) != null) article.article.getCaption(true).text else ""
            // Measuring with the headline's own paint, a spacing multiplier of 1 and no extra
            // spacing makes the line count match what the headline renders at this width.
            val layout = StaticLayout(
                text,
                headline.paint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                paddingMultiplier,
                paddingTopBottom.toFloat(),
                true
            )
            headline.maxLines = min(4, layout.lineCount)
            if (description != null) {
                // The description gets what remains of four lines. A two-line caption leaves 2,
                // and four or more lines leave 0, which hides the description.
                val maxLines: Int = max(0, 4 - layout.lineCount)
                description.visibility = if (maxLines > 0) View.VISIBLE else View.GONE
                description.maxLines = maxLines
                TextSizes.applyMerriweatherStyle(description)
                // The text is cleared when no lines remain, so a hidden description keeps no
                // preview.
                description.text = if (maxLines > 0) article.article.previewText else null
            }
        }
        TextSizes.applyHeadlineStyles(headline, null, bylineView, description)
    }

    override fun usesSimilarLayout(): Boolean = false

    companion object {
        const val VIEW_TYPE = 0
    }
}
