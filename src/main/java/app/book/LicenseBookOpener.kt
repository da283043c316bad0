/*
 * Loads the OpenBookDetails for a given library book through loadLicense, using the license and
 * trial flag fixed at construction.
 */
package app.book

import book.BookOpener
import app.books2.Publication2 as License
import bookitems.MyLibraryBookItem
import io.reactivex.Single
internal class LicenseBookOpener(
    private val viewModel: BookOpener,
    private val license: License,
    private val trialEligible: Boolean
) :
    Function1<MyLibraryBookItem, Single<BookOpener.OpenBookDetails>> {
    override fun invoke(book: MyLibraryBookItem) = viewModel.loadLicense(license, book, trialEligible)
}
