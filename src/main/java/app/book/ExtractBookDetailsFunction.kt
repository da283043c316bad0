/*
 * Reduces OpenBookDetails to a LicenseWithMessage that keeps only the license and sets the message
 * to null.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import book.BookOpener.OpenBookDetails

object ExtractBookDetailsFunction : (OpenBookDetails) -> LicenseWithMessage {
      override fun invoke (it: OpenBookDetails): LicenseWithMessage {
        return LicenseWithMessage(it.licenseWithMessage.license, null)
    }
}
