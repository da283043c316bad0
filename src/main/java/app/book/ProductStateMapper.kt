package app.book

import book.BookOpener
import app.books2.Publication2

/**
 * Wraps a publication in a BookLicenseRef whose second argument is always null.
 */
internal object ProductStateMapper : (Publication2) -> BookOpener.BookLicenseRef {
    override fun invoke(p1: Publication2) = BookOpener.BookLicenseRef(p1, null)
}
