/*
 * Error fallback for the open-issue stream. With a known book, it switches to renewing that book's
 * license. With a null book, it re-emits the original throwable.
 */
package app.book

import book.BookOpener
import bookitems.MyLibraryBookItem
import io.reactivex.Single
internal class OpenBookErrorFallback(private val book: MyLibraryBookItem?, private val viewModel: BookOpener) :
    Function1<Throwable, Single<BookOpener.LicenseWithMessage>> {
    override fun invoke(p1: Throwable): Single<BookOpener.LicenseWithMessage> = book?.let {
        viewModel.renewLicense(it)
    } ?: Single.error(p1)
}
