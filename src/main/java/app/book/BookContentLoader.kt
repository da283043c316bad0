/*
 * Opens a book through BookOpener with false as its flag, then pairs each emitted license result
 * with that same book.
 */
package app.book

import book.BookOpener
import app.books2.Book
import io.reactivex.Single

internal class BookContentLoader(private val helper: BookOpener) : (Book) -> Single<Pair<Book, BookOpener.LicenseWithMessage>> {
    override fun invoke(p1: Book) = helper.openBook(p1, false)
        .map(BookPairMapper(p1))
}
