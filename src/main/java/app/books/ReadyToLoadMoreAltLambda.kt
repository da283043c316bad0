/*
 * Casts the fragment's callback argument to a books category and returns the Unit result of
 * starting a load-more through the view model.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class ReadyToLoadMoreAltLambda(private val fragment: BooksFragment) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val category = p0 as PublicationCategoryType
        return fragment.viewModel.readyToLoadMore(category as PublicationCategoryType.BooksCategory)
    }
}
