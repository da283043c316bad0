/*
 * Attaches a fixed LicenseWithMessage to each library item it receives, item first. This keeps the
 * license next to the item emitted by getOrCreateLibraryBook.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import bookitems.MyLibraryBookItem

class PairBookWithLicenseMapper : (MyLibraryBookItem) -> Pair<MyLibraryBookItem, LicenseWithMessage> {
    val result: LicenseWithMessage

    constructor(result: LicenseWithMessage) {
        this.result = result
    }

    override fun invoke (bookItem: MyLibraryBookItem): Pair<MyLibraryBookItem, LicenseWithMessage> {
        return Pair(bookItem, result)
    }
}
