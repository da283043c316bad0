package app.feed.cards

import android.view.View
import app.pdf.ArticleImageLoader
import app.talverex.ViewMode
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import feedui.HomeFeedCallbacks
import hub.items.HubEntry

/** A feed block whose layout shows fixed content: binding leaves it as inflated. */
open class StaticBlockHolder(itemView: View) : ParallaxSectionHolder<HubEntry>(itemView) {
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
    }
}
