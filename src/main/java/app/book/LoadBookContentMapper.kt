/*
 * Turns a Book into a Single that opens it through BookOpener.openBook with keepBook. The emitted
 * LicenseWithMessage is paired with that same Book through WrapBookResultMapper.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import app.books2.Book
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap

class LoadBookContentMapper : (Book) -> Single<Pair<Book, LicenseWithMessage>> {
    val bookOpener: BookOpener
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.keepBook = keepBook
    }

    override fun invoke (bookWithContent: Book): Single<Pair<Book, LicenseWithMessage>> {
        val licenseRequest = bookOpener.openBook(bookWithContent, keepBook)
        val wrapResult: (LicenseWithMessage) -> Pair<Book, LicenseWithMessage> = WrapBookResultMapper(bookWithContent)
        // SingleMap is RxJava's map operator built directly, so an error from openBook passes
        // through unchanged.
        return SingleMap(licenseRequest, wrapResult)
    }
}
