package app.book

import book.BookOpener
import book.BookOpener.OpenBookDetails
import app.books2.Book
import app.books2.Publication2
import bookitems.MyLibraryBookItem

class OpenBookForLicenseMapper : (Publication2) -> yw.s_2<OpenBookDetails> {
    val bookOpener: BookOpener
    val book: Book
    val keepBook: Boolean

    constructor(bookOpener: BookOpener, book: Book, keepBook: Boolean) {
        this.bookOpener = bookOpener
        this.book = book
        this.keepBook = keepBook
    }

    /**
     * Checks offline access for the book under the incoming license, then hands that same license
     * and keepBook to the next mapper.
     */
    override fun invoke (license: Publication2): yw.s_2<OpenBookDetails> {
        val pending = bookOpener.checkOfflineAccess(book, license, keepBook)
        val mapper: (MyLibraryBookItem) -> yw.s_2<OpenBookDetails> = OpenBookFromItemWithLicenseMapper(bookOpener, license, keepBook)
        return lx.m_2(pending, mapper)
    }
}
