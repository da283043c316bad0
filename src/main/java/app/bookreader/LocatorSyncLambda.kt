/*
 * Fetches locators for the book in the triple's first element, using its id (which may be null)
 * and sample flag, then maps each emission through a ConstantResultSupplier built from that same
 * triple.
 */
package app.bookreader

import book.BookOpener
import app.book.model.BookReadingLocation
import io.reactivex.Single

class LocatorSyncLambda(
    private val viewModel: BookReaderViewModel,
) : (Triple<BookOpener.OpenBookDetails, *, *>) -> Single<*> {

    /**
     * Generic types are erased, so this cast checks only that the value is a Triple, and wrong
     * element types fail later where they are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        it: Triple<BookOpener.OpenBookDetails, *, *>,
    ): Single<*> =
        viewModel.bookReaderRepository.fetchLocators(
            it.first.myLibraryBookItem.book?.id,
            it.first.myLibraryBookItem.isSample
        )
            .map(ConstantResultSupplier(it as Triple<BookOpener.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>)::invoke)
}
