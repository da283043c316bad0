/*
 * Holds the reader state for one open book: the Book, locators, LiveData for loading and search, a
 * flattened table of contents, and a BookContent pairing bookmarks with highlights. Highlight and
 * bookmark changes are sent to the PublicationRepository on the io scheduler. Their results
 * replace bookContent wholesale through copy rather than editing it in place. Subscriptions live
 * either in compositeDisposable or in single-slot observer fields that onCleared disposes.
 * Companion helpers map stored preference strings and alignment values to navigator types, logging
 * and returning null for anything unrecognised.
 */
package app.bookreader

import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.access.Resource
import app.account3.IndexedCallbackConsumer
import app.actions2.IndexedConsumer
import app.actions2.SwitchConsumer
import app.actions2.SwitchConsumer2
import app.archive.BookTextCache
import app.archive.EntryCompressionInfo
import app.archive.PageListManifest
import book.BookOpener as OpenBookHelper
import app.book.model.BookLink
import app.book.model.BookReadingLocation
import app.book.model.BookSearchResult
import app.book.repository.PublicationRepository
import app.books2.Book
import app.books2.Publication2
import app.factories.AppSettings
import app.library.MyLibraryItem
import app.paging2.LinkedMapHolder
import app.readersettings.TextAlignment2
import evlenix.EvleNixTracker
import app.sync.BookBookmarks
import app.sync.BookHighlights
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import com.google.gson.Gson
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.SpreadMode
import io.jalbetix.androidsdk.navigator.TextAlignment
import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Locator
import java.io.File

class BookReaderViewModel constructor(
    val bookReaderRepository: PublicationRepository,
    val libraryRepository: OpenBookHelper,
    val bookmarkRepository: EvleNixTracker,
    val contentCache: BookTextCache,
    val pendingItems: LinkedMapHolder,
    val preferences: AppSettings,
    val gson: Gson
) : ViewModel() {

    var book: Book? = null

    var locations: List<Locator>? = null
    var currentLocator: Locator? = null

    val bookState = MutableLiveData<Resource<BookReaderDetails>>()

    /**
     * Set to the boolean result of fetchLocatorStatus, and set back to false when a bookmark
     * removal succeeds.
     */
    public val isLoading = MutableLiveData<Boolean>()

    /**
     * Single-slot handles for in-flight requests. fetchLocatorStatus disposes the previous
     * locationDisposable before storing a new one, and onCleared disposes the search, location and
     * highlight slots.
     */
    var highlightDisposable: ConsumerSingleObserver<*>? = null
    var locationDisposable: ConsumerSingleObserver<*>? = null
    var bookmarksDisposable: ConsumerSingleObserver<*>? = null
    var searchDisposable: ConsumerSingleObserver<*>? = null

    public val searchResults = MutableLiveData<Resource<BookSearchResult>>()
    public val searchSummary = MutableLiveData<BookSearchResult>()

    val compositeDisposable = CompositeDisposable()

    /**
     * clear disposes every observer added to compositeDisposable. The slot fields are not in it,
     * so each is disposed on its own below.
     */
    public override fun onCleared() {
        this.compositeDisposable.clear()

        if (this.searchDisposable != null) {
            DisposableHelper.dispose(this.searchDisposable)
        }

        if (this.locationDisposable != null) {
            DisposableHelper.dispose(this.locationDisposable)
        }

        if (this.highlightDisposable != null) {
            DisposableHelper.dispose(this.highlightDisposable)
        }
    }

    /**
     * Filled only by flattenToc, which appends without clearing, so flattening the same links a
     * second time adds every entry again.
     */
    val tableOfContents = ArrayList<BookLink>()

    /**
     * Walks depth-first with parents before children. For links A (with child B) and C at level 0,
     * the list gains A at 0, B at 1, then C at 0. A null children list ends the descent.
     */
    fun flattenToc(nestingLevel: Int, tocItems: List<Link>) {
        tocItems.forEach {
            this.tableOfContents.add(BookLink(it, nestingLevel))

            val subItems = it.children

            if (subItems != null) {
                this.flattenToc(nestingLevel + 1, subItems)
            }
        }
    }

    /**
     * Starts with empty bookmarks and highlights. The update listeners and addHighlight replace it
     * with copies, so anything holding an old instance keeps the old content.
     */
    var bookContent: BookContent = BookContent(
        BookBookmarks(),
        BookHighlights()
    )

    /**
     * The repository result becomes the new highlights. No observeOn is applied, so the consumer
     * runs on an io thread, and the observer stays in compositeDisposable until onCleared.
     */
    public fun addHighlight(bookSingleHighlight: BookSingleHighlight): Unit {
        val request = this.bookReaderRepository
            .fetchPages(this.book, bookSingleHighlight)
            .subscribeOn(Schedulers.io())
        val observer = ConsumerSingleObserver(
            SwitchConsumer(16) { highlights ->
                bookContent = bookContent.copy(highlights = highlights as BookHighlights)
            },
            SwitchConsumer2(14) { ErrorLogSubscriber(it as Throwable) }
        )
        request.subscribe(observer)
        this.compositeDisposable.add(observer)
    }

    /** Drops the highlight with this id from the stored highlights; the result replaces the reader's highlights. */
    fun removeHighlight(bookSingleHighlight: BookSingleHighlight) {
        val observer = ConsumerSingleObserver<BookHighlights>({ HighlightsUpdateListener(this)(it) }, { HighlightErrorLogger(it) })
        this.bookReaderRepository.fetchArticles(this.book, bookSingleHighlight).subscribeOn(Schedulers.io()).subscribe(observer)
        this.compositeDisposable.add(observer)
    }

    /** Drops this bookmark from the stored bookmarks; the result replaces the reader's bookmarks. */
    fun removeBookmark(bookmark: BookSingleBookmark) {
        val observer = ConsumerSingleObserver<BookBookmarks>({ BookmarksUpdateListener(this)(it) }, { ErrorLogger(it) })
        // Results are observed on the main thread because BookmarksUpdateListener sets
        // isLoading.value, which LiveData allows only there.
        this.bookReaderRepository.fetchSection(this.book, bookmark).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        this.compositeDisposable.add(observer)
    }

    // Returns the pending keys and empties the holder
    fun drainPendingItems(): ArrayList<String> {
        val items = this.pendingItems.entries
        val outLinks = ArrayList<String>(items.size)
        // Each key is cast to String, so a key of any other type throws ClassCastException before
        // the holder is cleared.
        for (key in items.keys) {
            outLinks.add(key as String)
        }
        // The keys were copied into outLinks first, so clearing the shared map leaves the returned
        // list intact. An empty holder yields an empty list.
        this.pendingItems.entries.clear()
        return outLinks
    }

    fun fetchLocatorStatus(location: List<Locator>) {
        // Disposing the earlier request first means only the newest call can set isLoading. This
        // observer is not put in compositeDisposable.
        this.locationDisposable?.let { DisposableHelper.dispose(it) }

        val request = this.bookReaderRepository
            .checkBookmarks(this.book, location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver(
            IndexedConsumer(8) { value ->
                this.isLoading.value = value as Boolean
            },
            IndexedCallbackConsumer(11, LocationErrorLogger)
        )
        request.subscribe(observer)
        this.locationDisposable = observer
    }

    object LocationErrorLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable): Unit {
            val logger = logging.Logger.DEFAULT
            logger.tag("BookReaderViewModel")
            logger.e(p1)
        }
    }

    /**
     * Everything needed to open and search a book. encryptionManifest may be null and is passed on
     * to the text cache when pages are read.
     */
    data class BookReaderDetails(
        val myLibraryItem: MyLibraryItem,
        val license: Publication2,
        val bookFile: File,
        val encryptionManifest: EntryCompressionInfo?,
        val isSample: Boolean,
        val readingLocation: BookReadingLocation,
        val manifest: PageListManifest
    )

    object ErrorLogSubscriber : (Throwable) -> Unit {
        override fun invoke(p1: Throwable): Unit {
            val logger = logging.Logger.DEFAULT
            logger.tag("BookReaderViewModel")
            logger.e(p1)
        }
    }

    /**
     * An immutable pair that is updated only through copy. The no-argument constructor gives empty
     * bookmarks and highlights.
     */
    data class BookContent constructor(
        val bookmarks: BookBookmarks,
        val highlights: BookHighlights
    ) {

        constructor() : this(
            BookBookmarks(),
            BookHighlights()
        )
    }

    companion object {

        /**
         * Matching is exact and case-sensitive: "double" gives SpreadMode.Double, while "Double"
         * is logged and yields null.
         */
        fun parseSpreadMode(storedPrefValue: String): SpreadMode? {
            return when (storedPrefValue) {
                "auto" -> SpreadMode.Auto
                "double" -> SpreadMode.Double
                "single" -> SpreadMode.Single
                else -> {
                    val logger = logging.Logger.DEFAULT
                    logger.tag("BookReaderViewModel")
                    logger.e("Unknown spread mode: " + storedPrefValue)
                    null
                }
            }
        }

        /**
         * Uses the same exact matching as parseSpreadMode: "night" gives ReadingMode.Night, and
         * any other spelling is logged and returns null.
         */
        fun parseReadingMode(setting: String): ReadingMode? {
            return when (setting) {
                "day" -> ReadingMode.Day
                "night" -> ReadingMode.Night
                "sepia" -> ReadingMode.Sepia
                else -> {
                    val logger = logging.Logger.DEFAULT
                    logger.tag("BookReaderViewModel")
                    logger.e("Unknown reading mode: " + setting)
                    null
                }
            }
        }

        /**
         * Only LEFT and JUSTIFY have navigator equivalents here; every other TextAlignment2 value
         * is logged and mapped to null.
         */
        fun toTextAlignment(alignment: TextAlignment2): TextAlignment? {
            val outValue = when (alignment) {
                TextAlignment2.LEFT -> TextAlignment.LEFT
                TextAlignment2.JUSTIFY -> TextAlignment.JUSTIFY
                else -> {
                    logging.Logger.e("BookReaderViewModel", "Unknown text alignment: " + alignment)
                    null
                }
            }

            return outValue
        }
    }
}
