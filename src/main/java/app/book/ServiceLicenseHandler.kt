/*
 * For a given license, gets or creates the library book for the service. It then flat-maps that
 * book into LicenseBookOpener to load its OpenBookDetails, passing the same trial flag to both
 * steps.
 */
package app.book

import book.BookOpener
import app.books2.Book
import app.books2.Publication2 as License
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.Single
internal class ServiceLicenseHandler(
    private val viewModel: BookOpener,
    private val service: Book,
    private val trialEligible: Boolean
) :
    Function1<License, Single<BookOpener.OpenBookDetails>> {
    override fun invoke(license: License): Single<BookOpener.OpenBookDetails> =
            SingleFlatMap(
                viewModel.getOrCreateLibraryBook(service, license, trialEligible),
                LicenseBookOpener(viewModel, license, trialEligible)::invoke
            )
}
