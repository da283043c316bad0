package app.book

import app.book.BookOpener.LicenseWithMessage
import app.book.BookOpener.OpenBookDetails

object ExtractBookDetailsFunction : (OpenBookDetails) -> LicenseWithMessage {
      override fun invoke (it: OpenBookDetails): LicenseWithMessage {
        // Keeps only the license; any message in the details becomes null.
        return LicenseWithMessage(it.licenseWithMessage.license, null)
    }
}
