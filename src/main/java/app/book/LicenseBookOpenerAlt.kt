package app.book

import book.BookOpener
import app.books.License
import app.librarybook.MyLibraryBookItem
import yw.s_2

internal
/**
 * Same as LicenseBookOpener: calls loadLicense with the license and trial flag given at
 * construction.
 */
class LicenseBookOpenerAlt(
    private val viewModel: BookOpener,
    private val license: License,
    private val trialEligible: Boolean
) : Function1<MyLibraryBookItem, s_2<BookOpener.BookOpenResult>> {
    override fun invoke(book: MyLibraryBookItem): s_2<BookOpener.BookOpenResult> = BookOpener.loadLicense(license, book, viewModel, trialEligible)
}
