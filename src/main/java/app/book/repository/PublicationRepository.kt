/*
 * Declares ten annotation calls, each answering an RxJava Single, so both results and failures
 * arrive through the subscription. NoOpBookReaderApi fulfils the interface by failing every call.
 * All calls but fetchLocators take a nullable Book as their first parameter.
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
 * A book's reader annotations (highlights, bookmarks, reading position), kept on the device and
 * synced with the server.
 */
interface PublicationRepository {
    fun fetchStatus(book: Book?): Single<BookHighlights>

    fun fetchIssues(book: Book?): Single<BookBookmarks>

    fun fetchArticles(book: Book?, singleHighlight: BookSingleHighlight): Single<BookHighlights>

    fun fetchPages(book: Book?, bookSingleHighlight: BookSingleHighlight): Single<BookHighlights>

    fun fetchCover(book: Book?): Single<BookReadingLocation>

    fun fetchLocator(book: Book?, location: Locator): Single<Unit>

    /**
     * This is the only call with no Book parameter, and location may be null. NoOpBookReaderApi
     * fails it like all the others.
     */
    fun fetchLocators(location: Int?, locator: Boolean): Single<Unit>

    fun fetchSection(book: Book?, singleBookmark: BookSingleBookmark): Single<BookBookmarks>

    /**
     * location is the only nullable Locator among these parameters; locations and text must not be
     * null.
     */
    fun searchLocators(book: Book?, locations: List<Locator>, location: Locator?, text: String): Single<AddOrRemoveBookmarkResult>

    fun checkBookmarks(book: Book?, locations: List<Locator>): Single<Boolean>
}
