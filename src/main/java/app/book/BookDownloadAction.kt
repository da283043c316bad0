/*
 * Ignores the toolbar event and gets or creates the library book for the item's book, using the
 * stored publication and refresh flag.
 */
package app.book

import book.BookOpener
import app.books2.Publication2
import app.reader.toolbar.ToolbarEvent as BookItemEvent
import bookitems.MyLibraryBookItem as BookItem

internal class BookDownloadAction(private val product: Publication2, private val bookItem: BookItem, private val helper: BookOpener, private val forceRefresh: Boolean) : (BookItemEvent) -> Any {
    override fun invoke(p1: BookItemEvent): Any {
        // A null book throws instead of returning.
        val book = bookItem.book ?: throw Exception("BookHelper: book is null")
        return helper.getOrCreateLibraryBook(book, product, forceRefresh)
    }

}
