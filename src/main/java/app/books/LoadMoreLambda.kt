/*
 * Forwards the fragment's untyped load-more argument, cast to a category type, to the view model's
 * readyToLoadMore and returns Unit.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class LoadMoreLambda(private val fragment: BooksFragment) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val category = p0 as PublicationCategoryType
        fragment.viewModel.readyToLoadMore(category)
        return Unit
    }
}
