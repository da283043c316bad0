package app.feed.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.account3.SecondaryClickListener
import app.pdf.ArticleImageLoader
import app.reader2.Article
import app.reader2.Article2
import app.talverex.ViewMode
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem

/**
 * The feed's article card: title, summary, image, status line and context menu of one article
 * entry. The variants override bindPreview, resetState and the shows* / usesSimilarLayout
 * choices; the views a layout lacks are null.
 */
open class ArticleConstants(view: View?) : ParallaxSectionHolder<ArticleItem>(requireNotNull(view)) {

    // The views are typed from findViewById, so a layout without one of them gives null.
    val titleView = itemView.findViewById<TextView>(R.id.title)
    val descriptionView = itemView.findViewById<TextView>(R.id.description)
    val imageView = itemView.findViewById<ImageView>(R.id.image)
    /** The section line above the title. */
    val headerView = itemView.findViewById<View>(R.id.section)
    /** The status line under the text: issue, date, similar and comment counts. */
    val footerView = itemView.findViewById<View>(R.id.status_frame)
    val bylineView = itemView.findViewById<TextView>(R.id.source_byline)
    val backgroundView = itemView.findViewById<View>(R.id.background)
    val rssBadgeView = itemView.findViewById<View>(R.id.badge)
    /** The context menu button; ArticleViewHelper gives it the article's actions. */
    val actionButton = itemView.findViewById<ImageView>(R.id.image_contextMenu)

    var service: Service? = null
    /** The entry bound last. */
    var item: ArticleItem? = null

    /** An article card shows only the entry it is given; without one there is nothing to bind. */
    override fun bind() {
    }

    override fun bind(
        service: Service,
        item: ArticleItem,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        this.service = service
        bindPreview(item, listener, imageLoader, articlePreviewLayoutManager, mode)
    }

    /**
     * Binds the article's text, status line and image through ArticleViewHelper, shows or hides
     * the section line, sizes the image for the article's first image, and makes a tap open the
     * article.
     */
    open fun bindPreview(
        article: ArticleItem,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader?,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        item = article
        val content = article.article ?: return
        var options = article.displayOptions ?: ArticleItem.ArticleDisplayOptions()
        // A card of similar articles does not offer more similar articles.
        if (usesSimilarLayout() && !options.hideSimilarCaption) {
            options = ArticleItem.ArticleDisplayOptions(options.hideStatus, options.showLineTwoText, true,
                options.hideCommentsCaption, options.showBookmarkIcon)
        }
        ArticleViewHelper.bindArticleDefaultLines(listener, itemView, content, options)
        headerView?.visibility = if (showsSection()) View.VISIBLE else View.GONE
        if (!showsSummary()) {
            descriptionView?.visibility = View.GONE
        }
        val image = imageView
        if (image != null && showsImage()) {
            val bestImage = content.images?.firstOrNull() as? Article2
            if (bestImage != null) {
                getImageLayoutParams(0, bestImage)?.let { image.layoutParams = it }
            }
        }
        HideWhenNotRssFunction(this)
        itemView.setOnClickListener(SecondaryClickListener(3, listener, article))
    }

    /**
     * The image view's params for the article's image number imageNumber: the view's width and
     * the height that keeps the image's proportions. Null without an image view.
     */
    open fun getImageLayoutParams(imageNumber: Int, bestImage: Article2): ViewGroup.LayoutParams? {
        val params = imageView?.layoutParams ?: return null
        val bounds = bestImage.bounds
        val width = if (params.width > 0) params.width else imageView.width
        if (bounds != null && bounds.width > 0 && width > 0) {
            params.height = width * bounds.height / bounds.width
        }
        return params
    }

    /** Whether the card sizes its image for the article's image; false keeps the layout's size. */
    open fun showsImage(): Boolean = true

    /** Whether the card shows the section line above the title. */
    open fun showsSection(): Boolean = true

    /** Whether the card shows the summary under the title. */
    open fun showsSummary(): Boolean = true

    /** Whether the card is the compact card of similar articles. */
    open fun usesSimilarLayout(): Boolean = false

    /** A view's bounds from one onLayoutChange call, new then old. */
    data class TitleLayoutState @JvmOverloads constructor(
        val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0,
        val oldLeft: Int = 0, val oldTop: Int = 0, val oldRight: Int = 0, val oldBottom: Int = 0
    )

    companion object {
        /** Shows the article's preview text, within the view's current line limit. */
        @JvmStatic
        fun bindTextLines(view: TextView?, article: Article?) {
            view?.text = article?.getPreviewText().orEmpty()
        }
    }
}
