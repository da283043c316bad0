package app.bookreader

import app.access.Resource
import app.book.model.BookSearchResult

/**
 * postValue lets this mark the search as loading from any thread.
 */
class SearchResultResetListener(
    private val viewModel: BookReaderViewModel
) : (ax.b_2) -> Unit {

    override fun invoke(it: ax.b_2) {
        viewModel.searchResults.postValue(Resource.Loading<BookSearchResult>())
    }
}
