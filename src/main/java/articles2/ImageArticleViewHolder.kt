/*
 * Binds a single article entry to a card whose whole root view serves as the article layout, then
 * makes the root clickable through ActionClickListener.
 */
package articles2

import android.view.View
import app.account3.ActionClickListener
import app.talverex.ViewMode
import app.feed.cards.ArticleViewHelper
import app.feed.cards.ParallaxSectionHolder
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.ArticleItem
import hub.items.HubEntry

internal class ImageArticleViewHolder(itemView: View) :
    ParallaxSectionHolder<HubEntry>(itemView) {

    companion object {
        const val viewType6 = 0
    }

    /**
     * Looked up once when the holder is created, not on each bind.
     */
    private val image: View = itemView.findViewById(R.id.image_container)

    override fun bind() {
    }

    override fun bind(
        service: Service,
        entry: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode,
    ) {
        val article = entry as ArticleItem

        val data = itemView
        // A fresh default ArticleDisplayOptions is built on every bind rather than taken from the
        // entry.
        val displayOptions = ArticleItem.ArticleDisplayOptions()

        ArticleViewHelper.bindArticleDefaultLines(
            listener,
            data,
            article.article, displayOptions
        )

        // setOnClickListener replaces the listener from the previous bind, so a recycled holder
        // clicks through to the article it currently shows.
        itemView.setOnClickListener(ActionClickListener(4, listener, article))
    }
}
