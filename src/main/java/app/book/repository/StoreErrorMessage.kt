/*
 * On failure, replaces the repository's books state with an error resource derived from the
 * previous state. It uses the throwable's message, or an empty string when there is none.
 */
package app.book.repository

import app.access.Resource

internal class StoreErrorMessage(
        private val repository: DefaultBooksRepository
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        val state = repository.booksState
        repository.booksState = Resource.errorFrom(state, e.message.orEmpty(), false)
    }
}
