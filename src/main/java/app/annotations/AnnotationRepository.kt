/*
 * Persists a book's last reading location, highlights and bookmarks as JSON strings in per-book
 * BooksDao fields keyed by the book's cid. Location goes through the injected Gson, while
 * highlights and bookmarks use GsonProvider.gsonIsoDate both when saved and when read back, so
 * their formats match. Reads return an already-completed Single and never an error for missing
 * data.
 */
package app.annotations

import app.books2.Book
import app.cleanup.GsonProvider
import app.database.BooksDao
import app.sync.BookBookmarks
import app.sync.BookHighlights
import com.google.gson.Gson
import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single
class AnnotationRepository(val gson: Gson, val storage: BooksDao) {

    /** Keeps the book's last reading position (a Locator, as JSON) for its cid. */
    fun saveLocation(book: Book, location: Locator) {
        storage.setBookField(book.cid, "location", gson.toJson(location))
    }

    fun saveHighlights(book: Book, highlights: BookHighlights) {
        storage.setBookField(book.cid, "highlights",
            GsonProvider.gsonIsoDate.toJson(highlights, BookHighlights::class.java))
    }

    fun saveBookmarks(book: Book, bookmarks: BookBookmarks) {
        storage.setBookField(book.cid, "bookmarks",
            GsonProvider.gsonIsoDate.toJson(bookmarks, BookBookmarks::class.java))
    }

    /**
     * A missing field (null) or stored JSON that Gson decodes to null both yield an empty
     * BookBookmarks; getHighlights below follows the same fallback.
     */
    fun getBookmarks(book: Book): Single<BookBookmarks> {
        return storage.getBookField(book.cid, "bookmarks")?.let { bookmarks ->
            Single.just(GsonProvider.gsonIsoDate.fromJson(bookmarks, BookBookmarks::class.java) ?: BookBookmarks())
        } ?: Single.just(BookBookmarks())
    }

    fun getHighlights(book: Book): Single<BookHighlights> {
        return storage.getBookField(book.cid, "highlights")?.let { highlights ->
            Single.just(GsonProvider.gsonIsoDate.fromJson(highlights, BookHighlights::class.java) ?: BookHighlights())
        } ?: Single.just(BookHighlights())
    }
}
