/*
 * Side effect in the ready-path chain: when storeBookItem is false it has BookOpener remove the
 * sample for the pair's Book, and when true it does nothing.
 */
package app.book

import book.BookOpener
import book.BookOpener.LicenseWithMessage
import app.books2.Book

class StoreBookItemAction : (Pair<Book, LicenseWithMessage>) -> Unit {
    val storeBookItem: Boolean
    val bookOpener: BookOpener

    constructor(bookOpener: BookOpener, storeBookItem: Boolean) {
        // The caller shown passes its keepBook value here as storeBookItem.
        this.storeBookItem = storeBookItem
        this.bookOpener = bookOpener
    }

    override fun invoke (bookItemServiceResultPair: Pair<Book, LicenseWithMessage>) {
        val book: Book = bookItemServiceResultPair.first
        if (!storeBookItem) {
            bookOpener.removeSample(book)
        }
    }
}
