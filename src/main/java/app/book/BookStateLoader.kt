package app.book

import book.BookOpener
import app.books2.Book

internal class BookStateLoader(private val helper: BookOpener) : (Pair<Book?, BookOpener.BookLicenseRef>) -> Any {
    override fun invoke(p1: Pair<Book?, BookOpener.BookLicenseRef>): Any {
        val (book, productState) = p1
        // A null book throws, refresh is never forced, and results keep the original ref.
        return helper.getOrCreateLibraryBook(book!!, productState.publication, false)
            .map(BookItemPairMapper(productState))
    }

}
