/*
 * Given a license, gets or creates the library item for the stored Book, then loads that license
 * into it through OpenBookFromItemWithLicenseMapper. The same license and keepBook reach both
 * steps.
 */
package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Book
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap

class OpenBookForLicenseMapper : (Publication2) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val book: Book
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, book: Book, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.book = book
        this.keepBook = keepBook
    }

    override fun invoke (license: Publication2): Single<OpenBookDetails> {
        val pending = bookOpener.getOrCreateLibraryBook(book, license, keepBook)
        val mapper: (MyLibraryBookItem) -> Single<OpenBookDetails> = OpenBookFromItemWithLicenseMapper(bookOpener, license, keepBook)
        // SingleFlatMap subscribes to loadLicense only after the item Single succeeds; an item
        // error skips it.
        return SingleFlatMap(pending, mapper)
    }
}
