package app.feed.cards

import android.view.View
import android.view.ViewGroup
import app.pdf.ArticleImageLoader
import app.talverex.ViewMode
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.GroupHubItem
import hub.items.HubEntry

/**
 * A composite block of the home feed (types 2xx, 3xx, 4xx): the group's articles, in order, bound
 * into the layout's slots article1..article[slots]. A slot the layout lacks is skipped.
 */
open class CompositeArticlesHolder(itemView: View, private val slots: Int) :
    ParallaxSectionHolder<HubEntry>(itemView) {

    override fun bind() {
    }

    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode,
    ) {
        val articles = (item as GroupHubItem).items
        for (i in 0 until minOf(slots, articles.size, SLOT_IDS.size)) {
            itemView.findViewById<ViewGroup>(SLOT_IDS[i])?.let { slot ->
                ArticleViewHelper.bindArticleDefaultLines(listener, slot, articles[i].article, articles[i].displayOptions)
            }
        }
    }

    companion object {
        private val SLOT_IDS = intArrayOf(
            R.id.article1, R.id.article2, R.id.article3, R.id.article4,
            R.id.article5, R.id.article6, R.id.article7, R.id.article8,
        )
    }
}
