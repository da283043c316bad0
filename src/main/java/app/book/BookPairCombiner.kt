/*
 * Joins a library book item and its license-with-message into one OpenBookDetails, the last map
 * step of OpenBookDispatcher's ready path.
 */
package app.book

import book.BookOpener
import bookitems.MyLibraryBookItem

internal object BookPairCombiner : Function1<Pair<MyLibraryBookItem, BookOpener.LicenseWithMessage>,
        BookOpener.OpenBookDetails> {

    override fun invoke(p1: Pair<MyLibraryBookItem, BookOpener.LicenseWithMessage>) =
            BookOpener.OpenBookDetails(p1.first, p1.second)

}
