/*
 * Binds a compact similar-article card that shows no image or summary and balances title and
 * description lines after layout. Each bind creates fresh bounds refs and layout listeners, and it
 * registers the title listener and a detach listener on titleView. On detach, the detach listener
 * removes the layout listeners stored in this holder's fields.
 */
package app.feed.cards

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import article.vote.TextSizes
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import kotlin.jvm.internal.Ref
import app.reader2.Article2

class SimilarArticlePreviewHolder(itemView: View) : ArticleConstants(itemView) {

    /**
     * These are kept as fields so that AttachStateListener removes the same instances that bind
     * created.
     */
    var titleLayoutListener: TitleLayoutChangeListener? = null
    var descriptionLayoutListener: DescriptionLayoutListener? = null

    override fun resetState() {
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
        if (backgroundView != null) {
            backgroundView.background = ResourcesCompat.getDrawable(
                itemView.resources, R.drawable.search_results_article_similar_background, null
            )
        }

        // Each bind starts from a fresh TitleLayoutState(0), which the listener compares against
        // every later layout.
        val titleBounds = Ref.ObjectRef<TitleLayoutState>()
        titleBounds.element = TitleLayoutState(0)
        titleLayoutListener = TitleLayoutChangeListener(titleBounds, this, article)
        // A description listener exists only when the layout has a description view; otherwise the
        // field keeps its previous value.
        if (descriptionView != null) {
            val descriptionBounds = Ref.ObjectRef<TitleLayoutState>()
            descriptionBounds.element = TitleLayoutState(0)
            descriptionLayoutListener = DescriptionLayoutListener(descriptionBounds, this, article)
        }

        val attachListener = AttachStateListener(this)
        titleView.addOnAttachStateChangeListener(attachListener)
        titleView.addOnLayoutChangeListener(titleLayoutListener)
        // The title may take up to five lines; the description gets whatever the title leaves of
        // those five.
        titleView.maxLines = 5
    }

    /**
     * This returns null when the layout has no image view.
     */
    override fun getImageLayoutParams(imageNumber: Int, bestImage: Article2): ViewGroup.LayoutParams? =
        imageView?.layoutParams

    override fun usesSimilarLayout(): Boolean = true

    override fun showsImage(): Boolean = false

    override fun showsSummary(): Boolean = false

    companion object {
        const val VIEW_TYPE = 0
    }
}
