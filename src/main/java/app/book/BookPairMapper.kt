package app.book

import book.BookOpener
import app.books2.Book

/**
 * Pairs the captured book with each incoming BookLicenseRef, book first.
 */
internal class BookPairMapper(private val book: Book) : (BookOpener.BookLicenseRef) -> Pair<Book, BookOpener.BookLicenseRef> {
    override fun invoke(p1: BookOpener.BookLicenseRef) = book to p1
}
