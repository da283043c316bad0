/*
 * Binds a three-article group entry into slots article1 to article3. Each slot is filled by
 * ArticleViewHelper.bindArticleDefaultLines with the item at the same index and that item's
 * display options.
 */
package articles2

import android.view.View
import android.view.ViewGroup
import app.talverex.ViewMode
import app.feed.cards.ArticleViewHelper
import app.feed.cards.ParallaxSectionHolder
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.GroupHubItem
import hub.items.HubEntry

internal class ThreeArticleViewHolder(itemView: View) :
    ParallaxSectionHolder<HubEntry>(itemView) {

    companion object {
        const val viewType12 = 0
    }

    /**
     * Empty; binding is done by the six-argument bind.
     */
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
        // Throws ClassCastException unless the entry is a GroupHubItem.
        val articleGroup = entry as GroupHubItem
        val articles = articleGroup.items

        // The items index is the slot number minus one, so a group with more than three items
        // binds only the first three. A found slot without an item throws
        // IndexOutOfBoundsException.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let { data ->
            ArticleViewHelper.bindArticleDefaultLines(
                listener,
                data,
                articles[0].article,
                articles[0].displayOptions
            )
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let { data ->
            ArticleViewHelper.bindArticleDefaultLines(
                listener,
                data,
                articles[1].article,
                articles[1].displayOptions
            )
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let { data ->
            ArticleViewHelper.bindArticleDefaultLines(
                listener,
                data,
                articles[2].article,
                articles[2].displayOptions
            )
        }
    }
}
