/*
 * Pairs each license result with the stored book, book first, as BookContentLoader needs.
 */
package app.book

import book.BookOpener
import app.books2.Book

internal class BookPairMapper(private val book: Book) : (BookOpener.LicenseWithMessage) -> Pair<Book, BookOpener.LicenseWithMessage> {
    override fun invoke(p1: BookOpener.LicenseWithMessage) = book to p1
}
