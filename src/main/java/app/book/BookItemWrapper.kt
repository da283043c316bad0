package app.book

import book.BookOpener
import app.books2.Publication2
import bookitems.MyLibraryBookItem as BookItem

internal class BookItemWrapper(private val product: Publication2) : (BookItem) -> BookOpener.BookWithLicense {
    /**
     * Wraps each item with a license ref for the captured product and null.
     */
    override fun invoke(p1: BookItem) = BookOpener.BookWithLicense(p1, BookOpener.BookLicenseRef(product, null))
}
