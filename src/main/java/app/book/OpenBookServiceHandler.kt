package app.book

import book.BookOpener
import app.books2.Book
import app.librarybook.MyLibraryBookItem
import app.network.r_2
import app.network.u_2
import yw.s_2

internal class OpenBookServiceHandler(
    private val viewModel: BookOpener,
    private val service: Book,
    private val trialEligible: Boolean,
    private val book: MyLibraryBookItem?
):
    Function1<Unit, s_2<BookOpener.LicenseWithMessage>> {
    /**
     * If the license fetch fails, OpenBookErrorFallback takes over and renews the book's license
     * when a book exists.
     */
    override fun invoke(p1: Unit): s_2<BookOpener.LicenseWithMessage> = u_2(
        r_2(viewModel.booksRepository.getLicense(service, trialEligible), LicenseMessageMapper),
        OpenBookErrorFallback(book, viewModel)
    )
}
