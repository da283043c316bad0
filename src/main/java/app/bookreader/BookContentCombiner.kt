/*
 * Combines the opened book details, reading location, bookmarks and highlights into one triple.
 * The details and location pass through unchanged, while bookmarks and highlights are packed into
 * a BookContent.
 */
package app.bookreader

import book.BookOpener as OpenBookHelper
import app.book.model.BookReadingLocation
import app.sync.BookBookmarks
import app.sync.BookHighlights

internal object BookContentCombiner : (OpenBookHelper.OpenBookDetails, BookReadingLocation, BookBookmarks, BookHighlights) -> Triple<OpenBookHelper.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {

    override fun invoke(
        openBookDetails: OpenBookHelper.OpenBookDetails,
        bookReadingLocation: BookReadingLocation,
        bookBookmarks: BookBookmarks,
        bookHighlights: BookHighlights
    ): Triple<OpenBookHelper.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {
        // Bookmarks are re-sorted with ItemComparator into a new list, and highlights keep their
        // incoming order.
        return Triple(openBookDetails, bookReadingLocation, BookReaderViewModel.BookContent(BookBookmarks(bookmarks = bookBookmarks.bookmarks.sortedWith(ItemComparator<Any>())), BookHighlights(highlights = bookHighlights.highlights)))
    }
}
