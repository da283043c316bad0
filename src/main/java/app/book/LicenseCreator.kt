/*
 * Maps any license-with-message to one carrying the constructor's license and a null message.
 * OpenBookStreamFactory applies it after renewal.
 */
package app.book

import book.BookOpener
import app.books2.Publication2 as License

internal class LicenseCreator(val license: License) :
        Function1<BookOpener.LicenseWithMessage, BookOpener.LicenseWithMessage> {
    override fun invoke(bookOpener: BookOpener.LicenseWithMessage) = BookOpener.LicenseWithMessage(license, null)

}
