package app.book

import book.BookOpener
import app.librarybook.MyLibraryBookItem
import yw.s_2

internal class OpenBookErrorFallback(private val book: MyLibraryBookItem?, private val viewModel: BookOpener) :
    Function1<Throwable, s_2<BookOpener.LicenseWithMessage>> {
    /**
     * With a book, any error falls back to renewing its license. Without one, the original
     * throwable is kept.
     */
    override fun invoke(p1: Throwable): s_2<BookOpener.LicenseWithMessage> = book?.let {
        viewModel.renewLicense(it)
    } ?: s_2.h(p1)
}
