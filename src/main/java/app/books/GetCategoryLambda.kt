/*
 * Builds, for a category the fragment passes untyped, a flow of catalog list items mapped from the
 * repository's books for that category; only books categories are accepted.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class GetCategoryLambda(private val fragment: BooksFragment) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        val category = p0 as PublicationCategoryType
        val viewModel = fragment.viewModel
        // Flow of the category's entities, mapped to catalog list items
        return CategoryListFlow(
            viewModel.booksCatalogUseCase.catalogBooksRepository.getBooksByCategory(category as PublicationCategoryType.BooksCategory),
            viewModel
        )
    }
}
