/*
 * Renews the book's license through the view model, then uses LicenseCreator to replace the result
 * with the constructor's license and a null message. The Unit input only triggers the call.
 */
package app.book

import book.BookOpener
import app.books2.Publication2 as License
import bookitems.MyLibraryBookItem
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.Single
internal class OpenBookStreamFactory(
    private val viewModel: BookOpener,
    private val book: MyLibraryBookItem,
    private val license: License
) : Function1<Unit, Single<BookOpener.LicenseWithMessage>> {

    override fun invoke(p1: Unit): Single<BookOpener.LicenseWithMessage> = SingleMap(viewModel.renewLicense(book), LicenseCreator(license))
}
