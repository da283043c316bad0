/*
 * Shows a section title row in the home feed. Only the six-argument bind draws anything, copying
 * the entry's title into the title view; the no-argument bind leaves the row unchanged.
 */
package cards

import android.view.View
import android.widget.TextView
import app.feed.cards.ParallaxSectionHolder
import app.pdf.ArticleImageLoader
import app.talverex.ViewMode
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.HubEntry

/** Feed block 24: a plain section title row. */
class SectionTitleHolder(itemView: View) : ParallaxSectionHolder<HubEntry>(itemView) {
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
        // When the row has no title view, findViewById returns null and nothing is set.
        itemView.findViewById<TextView>(R.id.title)?.text = item?.title
    }
}
