/*
 * Turns an OpenServiceResult into a Single of OpenBookDetails. An offline result is wrapped at
 * once with its stored license. A ready result runs a chain that starts with purchaseBook, then
 * BookDeleteAction and BookContentLoader, with BookSaveConsumer run on success. BookStateLoader
 * comes next, and BookPairCombiner builds the final details. An error at any step ends the chain
 * with that error.
 */
package app.book

import book.BookOpener
import app.books2.Book
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single
internal class OpenBookDispatcher(
    private val viewModel: BookOpener,
    private val service: Book
):
    Function1<BookOpener.OpenServiceResult, Single<BookOpener.OpenBookDetails>> {
    /**
     * The nested RxJava internal operator constructors, read from the inside out, equal
     * purchaseBook(...).flatMap(delete).flatMap(load).doOnSuccess(save).flatMap(state).map(combine).
     */
    override fun invoke(openBookDependingOnService: BookOpener.OpenServiceResult): Single<BookOpener.OpenBookDetails> = when (openBookDependingOnService) {
        is BookOpener.OpenServiceResult.OfflineResult -> {
            // The offline path reuses the result's own license with no message, and Single.just
            // emits it without calling the view model.
            val license = BookOpener.LicenseWithMessage(openBookDependingOnService.license, null)
            Single.just(BookOpener.OpenBookDetails(openBookDependingOnService.myLibraryBookItem, license))
        }
        is BookOpener.OpenServiceResult.ReadyResult -> SingleMap(
            SingleFlatMap(
                SingleDoOnSuccess(
                    SingleFlatMap(
                        SingleFlatMap(viewModel.purchaseBook(service, false), BookDeleteAction(viewModel, service)::invoke),
                        BookContentLoader(viewModel)::invoke
                    ),
                    BookSaveConsumer(viewModel)::invoke
                ),
                BookStateLoader(viewModel)::invoke
            ),
            BookPairCombiner::invoke
        )
    }
}
