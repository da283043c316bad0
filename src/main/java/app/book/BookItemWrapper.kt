/*
 * Builds OpenBookDetails for a library item by wrapping the stored publication in a
 * LicenseWithMessage with a null second argument.
 */
package app.book

import book.BookOpener
import app.books2.Publication2
import bookitems.MyLibraryBookItem as BookItem

internal class BookItemWrapper(private val product: Publication2) : (BookItem) -> BookOpener.OpenBookDetails {
    override fun invoke(p1: BookItem) = BookOpener.OpenBookDetails(p1, BookOpener.LicenseWithMessage(product, null))
}
