/*
 * Shows a feed entry as one text label, while the no-argument bind stays StaticBlockHolder's empty
 * one.
 */
package app.feed.cards

import android.view.View
import android.widget.TextView
import app.pdf.ArticleImageLoader
import app.talverex.ViewMode
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.HubEntry

/** Debug block: shows the entry's title (or the entry itself) as plain text. */
class DebugStringHolder(itemView: View) : StaticBlockHolder(itemView) {
    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode,
    ) {
        // Uses the entry's toString() when its title is null; a layout without R.id.label leaves
        // the row as inflated instead of failing.
        itemView.findViewById<TextView>(R.id.label)?.text = item?.title ?: item?.toString()
    }
}
