/*
 * On subscription, posts a Loading state to searchResults. postValue lets this run off the main
 * thread, and the value is delivered later.
 */
package app.bookreader

import io.reactivex.disposables.Disposable
import app.access.Resource
import app.book.model.BookSearchResult

class SearchResultResetListener(
    private val viewModel: BookReaderViewModel
) : (Disposable) -> Unit {

    override fun invoke(it: Disposable) {
        viewModel.searchResults.postValue(Resource.Loading<BookSearchResult>())
    }
}
