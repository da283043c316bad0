/*
 * Removes the sample of the pair's book and ignores the license; a null book throws
 * NullPointerException.
 */
package app.book

import book.BookOpener
import app.books2.Book

internal class BookSaveConsumer(private val helper: BookOpener) : (Pair<Book?, BookOpener.LicenseWithMessage>) -> Unit {
    override fun invoke(p1: Pair<Book?, BookOpener.LicenseWithMessage>) {
        helper.removeSample(p1.first!!)
    }

}
