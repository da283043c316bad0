/*
 * Receives the library item emitted by getOrCreateLibraryBook and returns loadLicense's Single for
 * it. The license and keepBook are bound at construction.
 */
package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Publication2
import bookitems.MyLibraryBookItem
import io.reactivex.Single

/**
 * Used by OpenBookForLicenseMapper with the same license and keepBook it passed to
 * getOrCreateLibraryBook.
 */
class OpenBookFromItemWithLicenseMapper : (MyLibraryBookItem) -> Single<OpenBookDetails> {
    val bookOpener: BookOpener
    val license: Publication2
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, license: Publication2, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.license = license
        this.keepBook = keepBook
    }

    override fun invoke (it: MyLibraryBookItem): Single<OpenBookDetails> {
        // The item comes from the upstream Single, not a field, so one instance can serve any
        // item.
        return bookOpener.loadLicense(license, it, keepBook)
    }
}
