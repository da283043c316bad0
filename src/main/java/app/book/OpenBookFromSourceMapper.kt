/*
 * Reopens a library item from its own Book. openBookSingle decides the service path, and
 * OpenBookDependingOnServiceMapper opens the book with keepBook false. Only the license is kept,
 * with a null message; the Unit input is ignored.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import book.BookOpener.OpenBookDetails
import book.BookOpener.OpenServiceResult
import app.books2.Book
import bookitems.MyLibraryBookItem
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap

class OpenBookFromSourceMapper : (Unit) -> Single<LicenseWithMessage> {
    val bookOpener: BookOpener
    val book: MyLibraryBookItem

    constructor(book: MyLibraryBookItem, bookOpener: BookOpener) {
        this.bookOpener = bookOpener
        this.book = book
    }

    override fun invoke (it: Unit): Single<LicenseWithMessage> {
        // The !! throws NullPointerException when the item has no Book, from invoke itself before
        // any Single exists.
        val content: Book = book.book!!
        val serviceResult = bookOpener.openBookSingle(content)
        // keepBook false means a ready-path open also removes the sample for this Book.
        val openBook: (OpenServiceResult) -> Single<OpenBookDetails> = OpenBookDependingOnServiceMapper(bookOpener, content, false)
        val opened = SingleFlatMap(serviceResult, openBook)
        val extractDetails: (OpenBookDetails) -> LicenseWithMessage = ExtractBookDetailsFunction
        return SingleMap(opened, extractDetails)
    }
}
