/*
 * Maps feed view-type codes to bookmark-list view holders, inflating a bookmarks-specific layout
 * for each code it knows. Any other code is passed on to FeedViewHolderFactory. Article holders
 * have bind() called right after construction, while the header and page-set holders are returned
 * as built.
 */
package app.feed.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import articles2.ImageArticleViewHolder
import articles2.SingleArticleViewHolder
import app.feed.holder.FeedViewHolderFactory
import com.evsanor.pressreader.android.hc.R

class ArticleBookmarksAdapter(): FeedViewHolderFactory() {

    // 1: section header, 8: page set, 104: single-image article, 2 and 101-106: article
    override fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxSectionHolder<*> {
        // Unknown codes fall through to the superclass implementation, which decides how they are
        // handled.
        return when (viewType) {
            1 -> SectionHeaderViewHolder.Factory.create(parent)

            8 -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.article_flow_bookmarks_page_set_item_view, parent, false)
                PageSetCardViewHolder(view)
            }

            // Codes 2, 101-103, 105 and 106 all share one text article layout; only 104 gets the
            // one-image layout.
            2, 101, 102, 103, 105, 106 -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.article_native_bookmarks_item_view, parent, false)
                SingleArticleViewHolder(view).apply { bind() }
            }

            104 -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.article_native_bookmarks_one_image_item_view, parent, false)
                ImageArticleViewHolder(view).apply { bind() }
            }

            else -> super.createViewHolder(parent, viewType)
        }
    }
}
