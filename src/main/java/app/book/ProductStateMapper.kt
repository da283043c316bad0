package app.book

import book.BookOpener
import app.books2.Publication2

/**
 * Wraps a publication in a LicenseWithMessage whose second argument is always null.
 */
internal object ProductStateMapper : (Publication2) -> BookOpener.LicenseWithMessage {
    override fun invoke(p1: Publication2) = BookOpener.LicenseWithMessage(p1, null)
}
