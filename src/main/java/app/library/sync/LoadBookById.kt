/*
 * Looks up one book by id in the book catalog; any lookup failure yields an empty Book rather than
 * an error.
 */
package app.library.sync

import app.books2.Book
import io.reactivex.Single
internal class LoadBookById(
    private val session: LibraryCatalogSession
) : (String) -> Single<Book> {
    override fun invoke(bookId: String): Single<Book> =
        session.booksRepository.findPublication(bookId)
            .onErrorResumeNext(EmptyBookFallback)
}
