package app.feed.cards

import android.view.View
import app.talverex.ViewMode
import app.pdf.ArticleImageLoader
import app.ui2.BaseViewHolder
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import feedui.HomeFeedCallbacks
import hub.items.HubEntry

abstract class ParallaxSectionHolder<T : HubEntry>(itemView: View) :
    BaseViewHolder(itemView, 0) {

    @JvmField val parallaxView: View? = itemView.findViewById(R.id.paralax_placeholder)
    @JvmField var placeholderHeight = -1
    /**
     * The placeholder height is offset / 5, so an offset of 500 gives 100 px.
     */
    open fun updateParallax(offset: Int) {
        parallaxView?.apply {
            val newParallaxHeight = offset / 5
            // The height only ever shrinks. -1 means it has not been set yet, and a larger value
            // later on is ignored.
            if (placeholderHeight == -1 || placeholderHeight > newParallaxHeight) {
                placeholderHeight = newParallaxHeight
                // A height of zero or less hides the placeholder instead of sizing it.
                if (newParallaxHeight <= 0) {
                    visibility = View.GONE
                } else {
                    layoutParams.height = newParallaxHeight
                    // Assigning layoutParams back to itself requests a new layout, so the changed
                    // height takes effect.
                    layoutParams = layoutParams
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Does nothing here; holders that keep state override it. (The first commit's body resets a
     * publicationAdapter that only another version's holders carry; it is in
     * ParallaxSectionHolderOtherBranches, out of the build.)
     */
    open fun resetState() {
    }

    abstract fun bind(
        service: Service,
        item: T,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    )
}
