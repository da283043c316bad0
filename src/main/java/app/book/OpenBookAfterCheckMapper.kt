/*
 * Ignores its Unit input and returns BookOpener.loadLicense for the license, item and keepBook
 * fixed at construction. The license therefore loads only after the preceding Unit-emitting step
 * succeeds.
 */
package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single

class OpenBookAfterCheckMapper : (Unit) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val book: MyLibraryBookItem
    val license: Publication2
    val keepBook: Boolean

    /**
     * Arguments come in license, book, bookOpener, keepBook order, unlike the mappers that take
     * bookOpener first.
     */
    constructor(license: Publication2, book: MyLibraryBookItem, bookOpener: BookOpener, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.book = book
        this.license = license
        this.keepBook = keepBook
    }

    override fun invoke (it: Unit): Single<OpenBookDetails> {
        return bookOpener.loadLicense(license, book, keepBook)
    }
}
