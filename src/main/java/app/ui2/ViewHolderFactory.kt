/*
 * Creates feed view holders for view types 15, 16, 17 and 23, and leaves every other type to
 * FeedViewHolderFactory. Type 16 builds a publications view in code with its empty view enabled
 * and a listener that forwards empty-view clicks to the feed callbacks.
 */
package app.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.feed.cards.ArticleBookmarkHolder
import app.feed.cards.ParallaxSectionHolder
import app.feed.holder.FeedViewHolderFactory
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.CategoriesView
import feed.cards.BannersViewHolder
import feed.cards.CategoriesViewHolder
import feed.cards.PublicationsHomeViewHolder
import feedui.HomeFeedCallbacks
import display.DisplayUtils

class ViewHolderFactory(
    val listener: HomeFeedCallbacks,
) : FeedViewHolderFactory() {

    /**
     * Header clicks do nothing; a click on the empty view asks the feed to scroll to the top.
     */
    class HomeViewListener(
        val listener: HomeFeedCallbacks,
    ) : PublicationsHomeView.Listener {
        override fun onHeaderClick(view: View) {
            // no-op
        }

        override fun onEmptyViewClick(view: View) {
            listener.onScrollTop()
        }
    }

    override fun createViewHolder(
        group: ViewGroup,
        viewType: Int,
    ): ParallaxSectionHolder<*> {
        return when (viewType) {
            // Inflated with attachToRoot set to false, so the RecyclerView attaches the view
            // itself.
            15 -> ArticleBookmarkHolder(
                LayoutInflater.from(group?.context).inflate(
                    R.layout.section_header,
                    group,
                    false,
                ),
            )
            16 -> {
                PublicationsHomeViewHolder(
                    PublicationsHomeView(group?.context!!, null).apply {
                        setEmptyViewEnabled(true)
                        setListener(HomeViewListener(this@ViewHolderFactory.listener))
                        // The elevation is twice the display density, which is 2 dp: at a density
                        // of 3.0 that is 6 px.
                        setElevation(2 * DisplayUtils.density.toFloat())
                    },
                )
            }
            17 -> {
                BannersViewHolder(
                    BannersView(group!!.context, null),
                )
            }
            23 -> {
                val view = LayoutInflater.from(group!!.context).inflate(
                    R.layout.publications_section,
                    group,
                    false,
                )
                // The cast throws if the categories_view in the publications_section layout is not
                // a CategoriesView.
                CategoriesViewHolder(
                    view,
                    view.findViewById<View>(R.id.categories_view) as CategoriesView,
                )
            }
            else -> super.createViewHolder(group, viewType)
        }
    }

}
