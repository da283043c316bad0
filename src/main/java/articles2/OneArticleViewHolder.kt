/*
 * Binds the first article of a group entry into the card's article1 slot, using
 * ArticleViewHelper.bindArticleToGroup with an extra argument of 10.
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

internal class OneArticleViewHolder(itemView: View) :
    ParallaxSectionHolder<HubEntry>(itemView) {

    companion object {
        const val viewType10 = 0
    }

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
        // Throws ClassCastException for entries that are not GroupHubItem.
        val articleGroup = entry as GroupHubItem

        // The item list is read inside the let, so no item is touched when article1 is absent.
        // When article1 is present, an empty group throws IndexOutOfBoundsException at
        // articles[0].
        itemView.findViewById<ViewGroup>(R.id.article1)?.let { data ->
            val articles = articleGroup.items
            ArticleViewHelper.bindArticleToGroup(
                listener,
                data,
                articles[0].article,
                10,
                articles[0].displayOptions
            )
        }
    }
}
