/*
 * Pairs the Book fixed at construction with each LicenseWithMessage it receives, Book first.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import app.books2.Book

class WrapBookResultMapper : (LicenseWithMessage) -> Pair<Book, LicenseWithMessage> {
    val book: Book


    constructor(book: Book) {
        this.book = book
    }
    override fun invoke (result: LicenseWithMessage): Pair<Book, LicenseWithMessage> {
        return Pair(book, result)
    }
}
