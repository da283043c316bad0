/*
 * Adapts the fragment's view model into a function of the shape CatalogContent takes for
 * categoryBooksProvider, passing each lookup to getCategory.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import app.paging.PagingState
import kotlinx.coroutines.flow.StateFlow

class CategorySelectedHandler(
    private val viewModel: BooksFragment
) : (PublicationCategoryType) -> StateFlow<PagingState> {
    override fun invoke(category: PublicationCategoryType): StateFlow<PagingState> {
        return viewModel.viewModel.getCategory(category)
    }
}
