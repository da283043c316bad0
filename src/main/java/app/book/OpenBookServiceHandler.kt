/*
 * Opens the issue through the books repository with the trial flag, and ProductStateMapper turns
 * the result into a license-with-message. Any error switches to OpenBookErrorFallback, which
 * renews the book's license or re-emits the error when the book is null. The Unit input only
 * triggers the call.
 */
package app.book

import book.BookOpener
import app.books2.Book
import bookitems.MyLibraryBookItem
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleResumeNext
import io.reactivex.Single
internal class OpenBookServiceHandler(
    private val viewModel: BookOpener,
    private val service: Book,
    private val trialEligible: Boolean,
    private val book: MyLibraryBookItem?
):
    Function1<Unit, Single<BookOpener.LicenseWithMessage>> {
    override fun invoke(p1: Unit): Single<BookOpener.LicenseWithMessage> = SingleResumeNext(
        SingleMap(viewModel.booksRepository.openIssue(service, trialEligible), ProductStateMapper),
        OpenBookErrorFallback(book, viewModel)::invoke
    )
}
