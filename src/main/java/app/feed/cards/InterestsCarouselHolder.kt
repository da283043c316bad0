/*
 * Shows a row of featured interests by submitting the featured list to the carousel's ListAdapter,
 * whose DiffUtil callback below decides which cells rebind. The feed listener is held only from
 * the full bind until the no-argument bind, which clears it.
 */
package app.feed.cards

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.talverex.ViewMode
import app.model3.Interest
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.FeaturedHubItem
import hub.items.HubEntry

class InterestsCarouselHolder(view: View) : ParallaxSectionHolder<HubEntry>(view) {
    val carousel: RecyclerView = view.findViewById(R.id.interests_carousel)
    var listener: HomeFeedCallbacks? = null

    override fun bind(
        service: Service,
        item: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        val featuredItem = item as FeaturedHubItem
        // The carousel's adapter must already be attached as a ListAdapter of Interest, or the
        // cast below throws.
        this.listener = listener
        (carousel.adapter as ListAdapter<Interest, RecyclerView.ViewHolder>)
            .submitList(featuredItem.featured)
    }

    override fun bind() {
        this.listener = null
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Interest>() {
            override fun areItemsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.interestId == newItem.interestId
            }

            // Only the name is compared, so a change to any other field of an interest with the
            // same id does not rebind its cell.
            override fun areContentsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.name == newItem.name
            }
        }
    }
}
