/*
 * Picks the holder for each view type. Type 1 becomes a section header. Types 2 and 101 to 106
 * become article cards: the tablet layout for SimilarArticlePreviewHolder or the phone layout for
 * ArticleCardViewHolder. Every other type goes to the base factory.
 */
package app.feed.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import app.feed.holder.FeedViewHolderFactory
import com.evsanor.pressreader.android.hc.R

class ViewHolderFactory(private val tablet: Boolean) : FeedViewHolderFactory() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxSectionHolder<*> {
        return when (viewType) {
            1 -> SectionHeaderViewHolder.Factory.create(parent)
            // article cards
            2, 101, 102, 103, 104, 105, 106 -> {
                if (tablet) {
                    // Inflated with attachToRoot false because the RecyclerView attaches holder
                    // views itself.
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_tablet_article, parent, false)
                    SimilarArticlePreviewHolder(view)
                } else {
                    val view = LayoutInflater.from(parent?.context).inflate(R.layout.search_phone_article, parent, false)
                    ArticleCardViewHolder(view)
                }
            }
            else -> super.createViewHolder(parent, viewType)
        }
    }
}
