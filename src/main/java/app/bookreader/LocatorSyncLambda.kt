package app.bookreader

import book.BookOpener
import io.reactivex.Single

class LocatorSyncLambda(
    private val viewModel: BookReaderViewModel,
) : (Triple<BookOpener.OpenBookDetails, *, *>) -> Single<*> {

    override fun invoke(
        it: Triple<BookOpener.OpenBookDetails, *, *>,
    ): Single<*> =
        viewModel.bookReaderRepository.fetchLocators(
            it.first.myLibraryBookItem.book?.id,
            it.first.myLibraryBookItem.isSample
        )
            .map(ConstantResultSupplier(it)::invoke)
}
