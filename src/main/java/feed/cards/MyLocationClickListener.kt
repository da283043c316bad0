package feed.cards

import catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.CategoriesView
import feedui.HomeFeedCallbacks

/**
 * Hands a category picked in a feed's category strip to the feed callbacks, whose onError(category)
 * opens the category.
 */
class MyLocationClickListener(private val callbacks: HomeFeedCallbacks) : CategoriesView.CategoryListener {
    override fun onCategorySelected(category: Category, filter: NewspaperFilter) {
        callbacks.onError(category)
    }
}
