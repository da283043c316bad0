/*
 * Returns the same stored triple of open-book details, reading location and content on every call,
 * ignoring its Unit argument. It hands back the held reference as it is.
 */
package app.bookreader

import book.BookOpener as OpenBookHelper
import app.book.model.BookReadingLocation

internal class ConstantResultSupplier(
    private val result: Triple<OpenBookHelper.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>
) : (Unit) -> Triple<OpenBookHelper.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {

    override fun invoke(p: Unit): Triple<OpenBookHelper.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent> {
        return this.result
    }
}
