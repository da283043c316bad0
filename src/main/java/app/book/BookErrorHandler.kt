/*
 * Ignores whatever Throwable it receives and asks BookOpener to renew the stored item's license.
 */
package app.book

import book.BookOpener
import bookitems.MyLibraryBookItem as BookItem

class BookErrorHandler(private val item: BookItem, private val helper: BookOpener) :
    (Throwable) -> Any {
    override fun invoke(p1: Throwable) = helper.renewLicense(item)

}
