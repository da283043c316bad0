/*
 * Keeps a book's highlights, bookmarks and reading position in step between the store reached
 * through remoteSource and the annotation server reached through api. Fetch methods request the
 * server copy and turn request failures into an empty NullableBox through the nested handler
 * objects. They zip that with the stored copy and keep whichever has the later timestamp, writing
 * it to the side that is behind. Edit methods read the stored list, change it, save it locally
 * first and then post the whole list, so the local copy changes even when the post fails. Most
 * methods answer a null book with an empty value and make no request.
 */
package app.book.repository

import android.os.Build
import app.access.NullableBox
import app.annotations.AnnotationApi
import app.annotations.AnnotationRepository
import app.annotations.BookmarksParser
import app.annotations.HighlightsParser
import app.annotations.NotesParser as PositionsParser
import app.book.model.BookReadingLocation
import app.books.download.IgnoreJsonElement
import app.books.download.LibraryService as LibraryApi
import app.books2.Book
import caldalix.PutMyLibraryItem
import app.resources.ResourceType
import app.sync.AddOrRemoveBookmarkResult
import app.sync.BookBookmarks
import app.sync.BookHighlights
import app.sync.BookPosition
import app.sync.BookReadingPosition
import app.sync.BookSingleBookmark
import app.sync.BookSingleHighlight
import com.evsanor.pressreader.android.core.net.ApiRequest
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single
import logging.Logger

class BookRepositoryImpl (
    private val remoteSource: AnnotationRepository,
    private val api: AnnotationApi,
    private val libraryApi: LibraryApi
) : PublicationRepository {


    /**
     * Syncs highlights both ways; a null book gives an empty BookHighlights at once.
     */
    override fun fetchStatus(book: Book?): Single<BookHighlights> = book?.let { b ->
        val bookId = b.id
        val header = AnnotationApi.getToken()
        val remoteHighlights = ApiRequest(api.coreApp.service, header, "v1/books/$bookId/highlights")
            .build()
            .map(HighlightsParser(api))
            .onErrorResumeNext(HighlightErrorHandler)

        // The newer copy wins: a newer remote copy is stored locally, a newer local copy is sent to the server.
        Single.zip(remoteHighlights, remoteSource.getHighlights(b), HighlightMerger)
            .flatMap { (remote, local) ->
                if (remote != null) {
                    // A missing timestamp counts as 0, so a remote copy with no timestamp and a
                    // local one at 1000 makes the local copy win and get posted; equal times,
                    // including both missing, keep the local copy and write nothing.
                    val remoteTime = remote.timestamp?.time ?: 0L
                    val localTime = local.timestamp?.time ?: 0L
                    when {
                        remoteTime > localTime -> {
                            remoteSource.saveHighlights(b, remote)
                            Single.just(remote)
                        }
                        // A failed post is replaced by an empty box, so the caller still receives
                        // the local copy and the server stays behind until a later sync.
                        localTime > remoteTime -> api.postHighlights(bookId, local)
                            .onErrorResumeNext { Single.just(NullableBox.of(null)) }
                            .flatMap { Single.just(local) }
                        else -> Single.just(local)
                    }
                } else {
                    // The remote value is null when the request failed and HighlightErrorHandler
                    // replaced the error, or when the box it yielded held null.
                    Single.just(local)
                }
            }
    } ?: Single.just(BookHighlights())

    /**
     * Same newest-wins sync as fetchStatus, applied to bookmarks through BookmarksParser,
     * BookmarkErrorHandler and BookmarkMerger.
     */
    override fun fetchIssues(book: Book?): Single<BookBookmarks> = book?.let { b ->
        val bookId = b.id
        val header = AnnotationApi.getToken()
        val remoteBookmarks = ApiRequest(api.coreApp.service, header, "v1/books/$bookId/bookmarks")
            .build()
            .map(BookmarksParser(api))
            .onErrorResumeNext(BookmarkErrorHandler)

        // The newer copy wins: a newer remote copy is stored locally, a newer local copy is sent to the server.
        Single.zip(
            remoteBookmarks, remoteSource.getBookmarks(b), BookmarkMerger
        ).flatMap { pair ->
            val remote = pair.first
            val local = pair.second

            if (remote != null) {
                // Same rule as for highlights: missing timestamps count as 0 and ties keep the
                // local copy unchanged.
                val remoteTime = remote.timestamp?.time ?: 0L
                val localTime = local.timestamp?.time ?: 0L
                when {
                    remoteTime > localTime -> {
                        remoteSource.saveBookmarks(b, remote)
                        Single.just(remote)
                    }
                    localTime > remoteTime -> {
                        api.postBookmarks(bookId, local)
                            .onErrorResumeNext { Single.just(NullableBox.of(null)) }
                            .flatMap { Single.just(local) }
                    }
                    else -> Single.just(local)
                }
            } else {
                Single.just(local)
            }
        }
    }?: Single.just(BookBookmarks())

    /**
     * Removes every highlight whose id matches; when none matches, the unchanged list is still
     * saved and posted. Post errors are swallowed, so the result is the updated list either way.
     */
    override fun fetchArticles(book: Book?, singleHighlight: BookSingleHighlight): Single<BookHighlights> = book?.let { b ->
        val bookId = b.id
        remoteSource.getHighlights(b).flatMap {
            val updatedHighlights = BookHighlights(bookId, it.highlights.filter { highlight -> highlight.id != singleHighlight.id })
            remoteSource.saveHighlights(b, updatedHighlights)

            api.postHighlights(bookId, updatedHighlights)
                .onErrorResumeNext { Single.just(NullableBox.of(null)) }
                .map { updatedHighlights }
        }
    }?: Single.just(BookHighlights())


    override fun fetchPages(
        book: Book?,
        bookSingleHighlight: BookSingleHighlight
    ): Single<BookHighlights> = book?.let { b ->
        val bookId = b.id
        remoteSource.getHighlights(b).flatMap {
            // Replaces the highlight with the same id, or adds it when there is none yet.
            val list = it.highlights.toMutableList()
            // When no id matches, existing is null and remove finds nothing, so the highlight is
            // simply added. With ids [a, b], an incoming b gives [a, b'] and an incoming c gives
            // [a, b, c]; a replaced entry moves to the end.
            val existing = it.highlights.firstOrNull { highlight -> highlight.id == bookSingleHighlight.id }
            list.remove(existing)
            list.add(bookSingleHighlight)

            val updatedHighlights = BookHighlights(bookId, list)
            remoteSource.saveHighlights(b, updatedHighlights)

            api.postHighlights(bookId, updatedHighlights)
                .onErrorResumeNext { Single.just(NullableBox.of(null)) }
                .map { updatedHighlights }
        }
    }?: Single.just(BookHighlights())


    /**
     * Combines the server reading position with the locally stored Locator; either may be empty,
     * and only a null book produces an error.
     */
    override fun fetchCover(book: Book?): Single<BookReadingLocation> = book?.let { b ->
        val s = AnnotationApi.getToken()
        val apiRequest = ApiRequest(api.coreApp.service, s, "v1/books/${b.id}/reading-position")
        // Any failure of the request or of PositionsParser becomes an empty box, so the zip below
        // still emits.
        val remoteLocation = apiRequest
            .build()
            .map(PositionsParser(api))
            .onErrorReturn { NullableBox.of(null) }

        // This read runs when fetchCover is called, not on subscription. A missing field or any
        // exception while reading or parsing the stored JSON yields an empty box.
        val localLocation: Single<NullableBox<Locator>> = try {
            val json = remoteSource.storage.getBookField(b.cid, "location")
            Logger.printer.log("BOOK", "Read location $json for ${b.cid}")
            if (json != null) {
                Single.just(NullableBox.of(remoteSource.gson.fromJson(json, Locator::class.java)))
            } else {
                Single.just(NullableBox.of(null))
            }
        } catch (e: Exception) {
            Single.just(NullableBox.of(null))
        }

        // Both sources are merged by ReadingPositionMapper into one BookReadingLocation.
        Single.zip(remoteLocation, localLocation, ReadingPositionMapper)
    }?: Single.error(Exception("Get current location - Book can not be null."))


    /**
     * Saves the locator locally when subscribed, then posts it to the server. Errors inside the
     * flatMap, including a null book or null locations, turn into Unit, but an exception thrown by
     * saveLocation still reaches the caller.
     */
    override fun fetchLocator(book: Book?, location: Locator): Single<Unit> =
        Single.fromCallable {
            book?.let { remoteSource.saveLocation(it, location) }
            Unit
        }.flatMap {
            val bookId = book?.id
            val locations = location.locations
            val request: Single<Unit> = if (bookId != null && locations != null) {
                // Missing numbers are sent as 0 and missing strings as an empty string; the device
                // model goes along as deviceName.
                val position = BookPosition(
                    position = locations.position ?: 0,
                    relativePosition = locations.relativePosition ?: 0,
                    href = location.href,
                    partialCfi = locations.partialCfi ?: "",
                    type = location.type ?: "",
                    deviceName = Build.MODEL
                )
                val header = AnnotationApi.getToken()
                val apiRequest = ApiRequest(api.coreApp.service, header, "v1/books/$bookId/reading-position")
                // The body must be set before send(), since send() issues the request.
                apiRequest.body = api.gson.toJson(position)
                apiRequest.send().map { Unit }
            } else {
                Single.error(Exception("Save current location - Book can not be null."))
            }
            // Swallows both the server failure and the error for missing data, so the returned
            // Single succeeds either way.
            request.onErrorResumeNext { Single.just(Unit) }
        }.map { Unit }


    /**
     * Sends the flag for the library item with this numeric id. A null id gives Unit with no
     * request.
     */
    override fun fetchLocators(
        location: Int?,
        locator: Boolean
    ): Single<Unit> = location?.let { l ->
        val header = ResourceType.BOOK_USERS_SERVICES.pendingUrl ?: ""

        val service = libraryApi.service.service
        val apiRequest = ApiRequest(service, header, "v1/library/books/$l")

        apiRequest.body = libraryApi.gson.toJson(
            PutMyLibraryItem(locator)
        )

        // The response body is discarded through IgnoreJsonElement, and any error becomes Unit.
        apiRequest.send()
            .map(IgnoreJsonElement.INSTANCE::invoke)
            .onErrorReturn { Unit }
    } ?:Single.just(Unit)


    /**
     * Bookmarks are matched with equals rather than by an id, so only entries equal to
     * singleBookmark are dropped. The list is saved and posted even when nothing matched.
     */
    override fun fetchSection(
        book: Book?,
        singleBookmark: BookSingleBookmark
    ): Single<BookBookmarks> = book?.let { b ->
        val bookId = b.id

        remoteSource.getBookmarks(b).flatMap {
            val updatedBookmarks = BookBookmarks(bookId, it.bookmarks.filter { bookmark -> bookmark != singleBookmark })

            remoteSource.saveBookmarks(b, updatedBookmarks)

            api.postBookmarks(bookId, updatedBookmarks)
                .onErrorResumeNext { Single.just(NullableBox.of(null)) }
                .map { updatedBookmarks }
        }
    }?: Single.just(BookBookmarks())

    /**
     * Toggles a bookmark. When checkBookmarks finds an overlap, the bookmarks that belong to the
     * first locator are removed and the result flag is false; otherwise a new bookmark is appended
     * and the flag is true. Unlike the other edits, a failed post here fails the returned Single,
     * although the local save has already happened.
     */
    override fun searchLocators(book: Book?, locations: List<Locator>, location: Locator?, text: String): Single<AddOrRemoveBookmarkResult> = book?.let{ b->

        val bookId = b.id

        remoteSource.getBookmarks(b).flatMap { bookmarks->
            val existingBookmarks = bookmarks.bookmarks
            checkBookmarks(b, locations).flatMap { hasBookmark->
                if (hasBookmark) {
                    // Safe to index because checkBookmarks only answers true when locations holds
                    // exactly two entries.
                    val filteredBookmarks =
                        existingBookmarks.filterNot { it.belongs(locations[0]) }
                    val updatedBookmarks =
                        BookBookmarks(bookId, filteredBookmarks)
                    remoteSource.saveBookmarks(b, updatedBookmarks)
                    api.postBookmarks(bookId, updatedBookmarks)
                        .map {
                            AddOrRemoveBookmarkResult(
                                updatedBookmarks,
                                false
                            )
                        }

                } else {
                    // The new bookmark takes the caller's text and location, which may be null.
                    val bookmark = BookSingleBookmark(text, location)

                    val filteredBookmarks = existingBookmarks + bookmark

                    val updatedBookmarks = BookBookmarks(bookId, filteredBookmarks)
                    remoteSource.saveBookmarks(b, updatedBookmarks)
                    api.postBookmarks(bookId, updatedBookmarks)
                        .map {
                            AddOrRemoveBookmarkResult(updatedBookmarks, true)
                        }
                }
            }
        }
    }?: Single.just(AddOrRemoveBookmarkResult(BookBookmarks(), false))

    /**
     * Answers true when either of the two positions falls inside any stored bookmark's inclusive
     * start..end range. With a bookmark at 10..20, positions 5 and 15 give true and positions 21
     * and 30 give false. An empty list, a locations list whose size is not 2, or a null position
     * all give false.
     */
    override fun checkBookmarks(book: Book?, locations: List<Locator>): Single<Boolean> =
        book?.let {b->
        remoteSource.getBookmarks(b).map { bookBookmarks ->
            if (bookBookmarks.bookmarks.isNotEmpty()) {
                if (locations.size == 2) {
                    val readingLocation = locations[0].locations?.position
                    val bookmarkLocation = locations[1].locations?.position

                    if (readingLocation != null && bookmarkLocation != null) {
                        for (bookmark in bookBookmarks.bookmarks) {
                            val range = bookmark.startLocation.position..bookmark.endLocation.position
                            // return@map leaves the lambda on the first overlap with true.
                            if (readingLocation in range || bookmarkLocation in range)
                                return@map true
                        }
                    } else Logger.printer.apply {
                        setTag("TAG")
                        debug("Null position in location, nothing to check")
                    }
                } else Logger.printer.apply {
                    setTag("TAG")
                    debug("We should have two locations - from and to")
                }
            }

            false
        }

    }?: Single.just(false)


    /**
     * Logs the error and replaces it with an empty box, so a failed highlight request does not
     * fail the zip in fetchStatus.
     */
    object HighlightErrorHandler : (Throwable) -> Single<NullableBox<BookHighlights>> {
        override fun invoke(throwable: Throwable): Single<NullableBox<BookHighlights>> = Logger.printer.apply{
            setTag("BookReaderRepository")
            error(throwable)
        }.run{
            Single.just(NullableBox.of(null))
        }
    }

    /**
     * Unwraps the remote box into a nullable first element, which fetchStatus tests against null.
     */
    object HighlightMerger: (NullableBox<BookHighlights>, BookHighlights) ->
    Pair<BookHighlights?, BookHighlights> {
        override fun invoke(
                remote: NullableBox<BookHighlights>,
                local: BookHighlights):
        Pair<BookHighlights?, BookHighlights> = Pair(remote.value, local)
    }

    /**
     * Counterpart of HighlightErrorHandler for the bookmark request in fetchIssues.
     */
    object BookmarkErrorHandler : (Throwable) -> Single<NullableBox<BookBookmarks>> {
        override fun invoke(throwable: Throwable): Single<NullableBox<BookBookmarks>> = Logger.printer.apply{
            setTag("BookReaderRepository")
            error(throwable)
        }.run{
            Single.just(NullableBox.of(null))
        }
    }

    /**
     * Counterpart of HighlightMerger for bookmarks.
     */
    object BookmarkMerger: (NullableBox<BookBookmarks>, BookBookmarks) ->
                            Pair<BookBookmarks?, BookBookmarks> {
        override fun invoke(
                remote: NullableBox<BookBookmarks>,
                local: BookBookmarks):
                Pair<BookBookmarks?, BookBookmarks> = Pair(remote.value, local)
    }


    /**
     * Builds the remote Locator from the server position and sets only position, relativePosition
     * and partialCfi in its Location. deviceName and timestamp become empty strings when there is
     * no server position.
     */
    object ReadingPositionMapper : (NullableBox<BookReadingPosition>, NullableBox<Locator>) ->
    BookReadingLocation {
        override fun invoke(
                remoteBookReadingPosition: NullableBox<BookReadingPosition>,
                localLocator: NullableBox<Locator>):
                BookReadingLocation = BookReadingLocation(
                    deviceName = remoteBookReadingPosition.value?.position?.deviceName ?: ""
                    , local = localLocator.value,
                    remote = remoteBookReadingPosition.value?.let {
                        Locator(
                            href = it.position.href,
                            type = it.position.type,
                            locations = Location(
                                null,
                                null,
                                it.position.position,
                                null,
                                it.position.relativePosition,
                                it.position.partialCfi
                            )
                        )
                    },
                    timestamp = remoteBookReadingPosition.value?.timestamp ?: ""
                )

    }
}
