package app.book

import book.BookOpener
import app.books2.Book
import io.reactivex.Single

internal class BookDownloadStarter(private val helper: BookOpener, private val book: Book, private val forceRefresh: Boolean) : (Unit) -> Single<BookOpener.LicenseWithMessage> {
    /**
     * Ignores Unit and maps each downloaded publication to a LicenseWithMessage through
     * ProductStateMapper.
     */
    override fun invoke(p1: Unit) = helper.booksRepository.openIssue(book, forceRefresh).map(ProductStateMapper)
}
