package app.book

import book.BookOpener
import app.books2.Book

internal class BookDownloadStarter(private val helper: BookOpener, private val book: Book, private val forceRefresh: Boolean) : (Unit) -> Any {
    /**
     * Ignores Unit and maps each downloaded publication to a BookLicenseRef through
     * ProductStateMapper.
     */
    override fun invoke(p1: Unit) = helper.booksRepository.download(book, forceRefresh).map(ProductStateMapper)
}
