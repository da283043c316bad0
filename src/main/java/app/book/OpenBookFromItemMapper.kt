/*
 * Loads a fixed license into whatever library item arrives and returns BookOpener.loadLicense's
 * Single, with keepBook passed through. Its body matches OpenBookFromItemWithLicenseMapper.
 */
package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single

class OpenBookFromItemMapper : (MyLibraryBookItem) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val license: Publication2
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, license: Publication2, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.license = license
        this.keepBook = keepBook
    }

    override fun invoke (it: MyLibraryBookItem): Single<OpenBookDetails> {
        return bookOpener.loadLicense(license, it, keepBook)
    }
}
