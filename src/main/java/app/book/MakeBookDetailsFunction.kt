/*
 * Builds OpenBookDetails from a library item and its LicenseWithMessage, in that order. It is the
 * last step of the ready-service chain.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import book.BookOpener.OpenBookDetails
import bookitems.MyLibraryBookItem

object MakeBookDetailsFunction : (Pair<MyLibraryBookItem, LicenseWithMessage>) -> OpenBookDetails {
      override fun invoke (itemAndLicense: Pair<MyLibraryBookItem, LicenseWithMessage>): OpenBookDetails {
          return OpenBookDetails(itemAndLicense.first, itemAndLicense.second)
    }
}
