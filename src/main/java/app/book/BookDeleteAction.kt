/*
 * Ignores its Unit input and returns BookOpener.resolveBook for the book fixed at construction.
 */
package app.book

import book.BookOpener
import app.books2.Book
import io.reactivex.Single

internal class BookDeleteAction(
    private val helper: BookOpener,
    private val book: Book
) : (Unit) -> Single<Book> {
    override fun invoke(p1: Unit) = helper.resolveBook(book)
}
