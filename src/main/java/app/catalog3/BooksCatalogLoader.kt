/*
 * Asks the books category repository whether a given books category is enabled and returns that
 * Result as it is, with no further handling.
 */
package app.catalog3

import app.categories.BooksCategoryRepository
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class BooksCatalogLoader(
    val catalogBooksRepository: BooksCategoryRepository
) {

    suspend fun loadBooks(category: PublicationCategoryType.BooksCategory): Result<Boolean> {
        return catalogBooksRepository.isBooksCategoryEnabled(category)
    }
}
