/*
 * Binds a phone article card whose title and description share a budget of four lines. bindPreview
 * measures the caption with a StaticLayout at a computed title width to split that budget between
 * the two views. It then registers a PreviewLayoutChangeListener on the description view, which
 * redoes the split and sizes the image after real layout. It also registers a LayoutDetachListener
 * that removes that listener again. The titleWidth, layoutListener and useStaticLayout fields are
 * the state those listeners read back from this holder.
 */
package app.feed.cards

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import app.reader2.Article2
import article.vote.PageSizer
import article.vote.TextSizes
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class ArticleCardViewHolder(view: View) : ArticleConstants(view) {

    /**
     * Latest layout listener added in bindPreview; LayoutDetachListener removes this one from the
     * description view when it detaches.
     */
    var layoutListener: PreviewLayoutChangeListener? = null

    /**
     * Read by PreviewLayoutChangeListener; while true, each new layout resizes the image frame to
     * fit the text.
     */
    val useStaticLayout = true

    /**
     * maximum width of the title without the margins
     */
    var titleWidth = 0

    override fun resetState() {
        super.resetState()
        // Reapplies the subtitle style after the base reset so a recycled card starts with the
        // title styling.
        titleView.apply {
            TextSizes.applySubtitleStyle(this)
        }
    }

    override fun bindPreview(item: ArticleItem, listener: HomeFeedCallbacks, imageLoader: ArticleImageLoader?, articlePreviewLayoutManager: PageSizer, mode: ViewMode) {
        imageView?.let {
            val frameParams = it.parent as ViewGroup
            val frameLayoutParams = frameParams.layoutParams as ViewGroup.MarginLayoutParams
            val imageLayoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // Example: item width 1080, image width 300, frame left margin 24 and horizontal
            // margin 32 give 1080 - 300 - 24 - 64 = 692 px.
            titleWidth = item.width - imageLayoutParams.width - frameLayoutParams.leftMargin -
                    itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2
            // Clamped so that the StaticLayout widths built from titleWidth here and in the
            // listener are never negative.
            if (titleWidth < 0) titleWidth = 0
        }
        super.bindPreview(item, listener, imageLoader, articlePreviewLayoutManager, mode)
        val article = item.article
        val caption = article.getCaption(true)?.text.orEmpty()
        // Counts the lines the caption wraps to at titleWidth; a null caption is measured as empty
        // text.
        val calculated = StaticLayout(
            caption, titleView.paint, titleWidth,
            Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true).lineCount
        // Title and description split four lines: a caption of 3 lines leaves 1 for the
        // description, and one of 5 or more leaves 0.
        titleView.maxLines = min(4, calculated)
        val descriptionView = descriptionView
        if (descriptionView != null) {
            descriptionView.apply {
                maxLines = max(0, 4 - calculated)
                visibility = View.VISIBLE
                TextSizes.applyBodyStyle(this)
            }
            ArticleConstants.bindTextLines(descriptionView, article)
            // Each bind gets a fresh state holder; the listener stores each new layout in it and
            // ignores layouts equal to the last one.
            val titleLayoutState = Ref.ObjectRef<ArticleConstants.TitleLayoutState>()
            titleLayoutState.element = ArticleConstants.TitleLayoutState(0)
            layoutListener = PreviewLayoutChangeListener(titleLayoutState, this, item).apply {
                descriptionView.addOnLayoutChangeListener(this)
            }
            descriptionView.addOnAttachStateChangeListener(LayoutDetachListener(this))
        }
    }

    /**
     * Returns the image view's own params whatever the position or image, or null without an image
     * view.
     */
    override fun getImageLayoutParams(position: Int, bestImage: Article2) =
        imageView?.layoutParams

    override fun usesSimilarLayout() = false

    override fun showsImage() = false

    override fun showsSection() = false

    companion object {
        const val TYPE = 0
    }
}
