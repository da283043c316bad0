/*
 * Pairs each library item with the license result fixed at construction, item first, for
 * BookStateLoader's map step.
 */
package app.book

import book.BookOpener
import bookitems.MyLibraryBookItem as BookItem

internal class BookItemPairMapper(private val product: BookOpener.LicenseWithMessage) :
    (BookItem) -> Pair<BookItem, BookOpener.LicenseWithMessage> {
    override fun invoke(p1: BookItem) = p1 to product
}
