package app.books

import app.catalog.CatalogListItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow

/**
 * Gives the fragment's view model getCategory as the per-category items provider.
 */
class CategorySelectedHandler(
    private val viewModel: BooksFragment
) : (PublicationCategoryType) -> Flow<List<CatalogListItem>> {
    override fun invoke(category: PublicationCategoryType): Flow<List<CatalogListItem>> {
        return viewModel.viewModel.getCategory(category)
    }
}
