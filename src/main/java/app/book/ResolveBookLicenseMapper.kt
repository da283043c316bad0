/*
 * Takes an opened Book with its LicenseWithMessage and gets or creates the library item for that
 * book and the license it carries. It emits the item paired with the whole LicenseWithMessage.
 * Only the license reaches getOrCreateLibraryBook; the message rides along through
 * PairBookWithLicenseMapper.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import app.books2.Book
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap

class ResolveBookLicenseMapper : (Pair<Book, LicenseWithMessage>) -> Single<Pair<MyLibraryBookItem, LicenseWithMessage>> {
    val bookOpener: BookOpener
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.keepBook = keepBook
    }

    override fun invoke (bookAndServiceResult: Pair<Book, LicenseWithMessage>): Single<Pair<MyLibraryBookItem, LicenseWithMessage>> {
        val book: Book = bookAndServiceResult.first
        val result: LicenseWithMessage = bookAndServiceResult.second
        val licenseResult: Publication2 = result.license
        val pending = bookOpener.getOrCreateLibraryBook(book, licenseResult, keepBook)
        val pairWithResult: (MyLibraryBookItem) -> Pair<MyLibraryBookItem, LicenseWithMessage> = PairBookWithLicenseMapper(result)
        // If getOrCreateLibraryBook fails, the error passes through and no pair is emitted.
        return SingleMap(pending, pairWithResult)
    }
}
