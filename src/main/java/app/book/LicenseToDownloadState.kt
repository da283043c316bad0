/*
 * Maps any license-with-message to a new one holding the constructor's license and a null message.
 */
package app.book

import book.BookOpener
import app.books2.Publication2 as License

class LicenseToDownloadState(private val license: License): Function1<BookOpener.LicenseWithMessage,
        BookOpener.LicenseWithMessage> {
    override fun invoke(p1: BookOpener.LicenseWithMessage) = BookOpener.LicenseWithMessage(license, null)
}
