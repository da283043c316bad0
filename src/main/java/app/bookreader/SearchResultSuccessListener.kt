/*
 * Publishes a finished search as Resource.Success. It uses setValue, so it must run on the main
 * thread.
 */
package app.bookreader

import app.access.Resource
import app.book.model.BookSearchResult

class SearchResultSuccessListener(
    private val viewModel: BookReaderViewModel
) : (BookSearchResult) -> Unit {

    override fun invoke(it: BookSearchResult) {
        viewModel.searchResults.value = Resource.Success(it, false)
    }
}
