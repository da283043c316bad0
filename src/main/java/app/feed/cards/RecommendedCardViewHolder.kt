/*
 * Binds a prompt card whose title, text and button depend on the item's download status.
 * NotCompleted and Canceled show the empty texts with a button for choosing interests. Completed
 * shows the half-empty texts with another action. Any other status leaves the views as they were,
 * so a recycled holder keeps its previous texts.
 */
package app.feed.cards

import android.widget.LinearLayout
import android.widget.TextView
import app.actions2.ActionClickListener
import app.talverex.ViewMode
import app.listeners2.ToolbarClickListener
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.DownloadHubItem

class RecommendedCardViewHolder(layout: LinearLayout) : ParallaxSectionHolder<DownloadHubItem>(layout) {

    private val titleView = itemView.findViewById<TextView>(R.id.newsfeed_recommended_card_second_title)

    /**
     * Declared nullable, so the description may be absent from the layout; the other two views are
     * also reached through safe calls.
     */
    private val textView: TextView? = itemView.findViewById(R.id.newsfeed_recommended_card_second_text)

    private val buttonView = itemView.findViewById<TextView>(R.id.newsfeed_recommended_card_button)

    /**
     * Nothing to reset, since each status branch sets every text it uses.
     */
    override fun bind() {}

    override fun bind(service: Service, item: DownloadHubItem, listener: HomeFeedCallbacks, imageLoader: ArticleImageLoader, articlePreviewLayoutManager: PageSizer, mode: ViewMode) {
        val title = titleView
        val description = textView
        val buttonView = buttonView
        when (item.status) {
            // Both unfinished states share the empty prompt.
            DownloadHubItem.DownloadStatus.NotCompleted, DownloadHubItem.DownloadStatus.Canceled -> {
                title?.setText(R.string.newsfeed_recommended_card_empty)
                description?.setText(R.string.newsfeed_recommended_card_empty_description)
                buttonView?.setText(R.string.onboarding_choose_interests)
                buttonView?.setOnClickListener(ToolbarClickListener(7, listener))
            }
            DownloadHubItem.DownloadStatus.Completed -> {
                title?.setText(R.string.newsfeed_recommended_card_halfempty)
                description?.setText(R.string.newsfeed_recommended_card_halfempty_description)
                buttonView?.setText(R.string.newsfeed_recommended_card_halfempty_action)
                buttonView?.setOnClickListener(ActionClickListener(7, listener))
            }
            else -> {}
        }
    }

    companion object {
        const val TYPE = 0
    }
}
