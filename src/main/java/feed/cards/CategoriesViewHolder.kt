/*
 * Feed card holder that shows a category list in a CategoriesView and routes its clicks to the
 * home feed callbacks.
 */
package feed.cards

import android.view.View

import app.talverex.ViewMode
import app.feed.cards.ParallaxSectionHolder
import app.pdf.ArticleImageLoader
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.CategoriesView
import feedui.HomeFeedCallbacks
import hub.items.CategoriesHubItem
import hub.items.HubEntry

class CategoriesViewHolder(view: View, val categoriesView: CategoriesView) :
    ParallaxSectionHolder<HubEntry>(view) {

    companion object {
        const val viewType3 = 0
    }

    override fun resetState() {}

    override fun bind() {}


    override fun bind(
        service: Service,
        model: HubEntry,
        listener: HomeFeedCallbacks,
        imageLoader: ArticleImageLoader,
        articlePreviewLayoutManager: PageSizer,
        mode: ViewMode
    ) {
        (model as CategoriesHubItem).apply {
            // Passes the item's title and the category of each entry, in order. The cast above
            // throws for any HubEntry that is not a CategoriesHubItem.
            categoriesView.showCategories(title, this.categories.map { it.category })
            // Each bind replaces the listener, so clicks reach the callbacks from the latest bind.
            categoriesView.listener = MyLocationClickListener(listener)
        }
    }
}
