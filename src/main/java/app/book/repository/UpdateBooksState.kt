/*
 * Derives a success state from the previous books state and the new page, then stores it in the
 * repository.
 */
package app.book.repository

import app.access.Resource
import app.books2.BookPagedResult

internal class UpdateBooksState(
        private val repository: DefaultBooksRepository,
        private val callback: (Resource<BookPagedResult>) -> Unit
) : (BookPagedResult) -> Unit {

    override fun invoke(books: BookPagedResult) {
        val state = repository.booksState
        val newState = Resource.success(state, books)
        // The state is assigned before the callback runs, so the callback sees the repository
        // already updated.
        repository.booksState = newState
        callback.invoke(newState)
    }
}
