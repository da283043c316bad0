/*
 * Implements every PublicationRepository call through one helper that builds a failed Single.
 * Callers therefore receive the UnsupportedOperationException on their onError path instead of as
 * a throw at the call. No argument is read, so a null book or an empty locator list fails exactly
 * like any other input.
 */
package app.book.repository

import app.book.model.BookReadingLocation
import app.books2.Book
import app.sync.AddOrRemoveBookmarkResult
import app.sync.BookBookmarks
import app.sync.BookHighlights
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single

/**
 * The book reader's bookmark/highlight/location store when My Library is switched off
 * (UserBooksFactory's flag): there is no library to sync with, so every request fails with an
 * UnsupportedOperationException, like UnsupportedBookProvider.
 */
class NoOpBookReaderApi : PublicationRepository {

    /**
     * Generic, so the one helper fits each return type: BookHighlights, Unit, Boolean and the
     * rest. Each call creates a new exception object, and every subscriber to the returned Single
     * receives that error.
     */
    private fun <T : Any> unsupported(): Single<T> =
        Single.error(UnsupportedOperationException("Book sync is not available: My Library is disabled"))

    override fun fetchStatus(book: Book?): Single<BookHighlights> = unsupported()

    override fun fetchIssues(book: Book?): Single<BookBookmarks> = unsupported()

    override fun fetchArticles(book: Book?, singleHighlight: BookSingleHighlight): Single<BookHighlights> = unsupported()

    override fun fetchPages(book: Book?, bookSingleHighlight: BookSingleHighlight): Single<BookHighlights> = unsupported()

    override fun fetchCover(book: Book?): Single<BookReadingLocation> = unsupported()

    override fun fetchLocator(book: Book?, location: Locator): Single<Unit> = unsupported()

    override fun fetchLocators(location: Int?, locator: Boolean): Single<Unit> = unsupported()

    override fun fetchSection(book: Book?, singleBookmark: BookSingleBookmark): Single<BookBookmarks> = unsupported()

    override fun searchLocators(
        book: Book?,
        locations: List<Locator>,
        location: Locator?,
        text: String
    ): Single<AddOrRemoveBookmarkResult> = unsupported()

    override fun checkBookmarks(book: Book?, locations: List<Locator>): Single<Boolean> = unsupported()
}
