/*
 * Makes the same loadLicense call as LicenseBookOpener: it loads OpenBookDetails for a book with
 * the license and trial flag given at construction.
 */
package app.book

import book.BookOpener
import app.books2.Publication2 as License
import bookitems.MyLibraryBookItem
import io.reactivex.Single
internal
class LicenseBookOpenerAlt(
    private val viewModel: BookOpener,
    private val license: License,
    private val trialEligible: Boolean
) : Function1<MyLibraryBookItem, Single<BookOpener.OpenBookDetails>> {
    override fun invoke(book: MyLibraryBookItem): Single<BookOpener.OpenBookDetails> = viewModel.loadLicense(license, book, trialEligible)
}
