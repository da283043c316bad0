package app.book

import book.BookOpener
import app.books.License
import app.librarybook.MyLibraryBookItem
import app.network.r_2
import yw.s_2

internal class OpenBookStreamFactory(
    private val viewModel: BookOpener,
    private val book: MyLibraryBookItem,
    private val license: License
) : Function1<Unit, s_2<BookOpener.LicenseWithMessage>> {

    /**
     * Whatever LicenseCreator receives, it yields the license given here, with no message.
     */
    override fun invoke(p1: Unit): s_2<BookOpener.LicenseWithMessage> = r_2(viewModel.renewLicense(book), LicenseCreator(license))
}
