/*
 * Implements the book Catalog by combining a remote search repository with content, purchase and
 * library HTTP services, mostly as RxJava Single chains built from ApiRequest calls whose
 * responses pass through parser objects. Paged loads go through loadBookPage, which first resolves
 * the user's effective licences, or takes cachedBooks when set, and then runs a supplied page
 * loader. Mutable fields hold shared state: availableState keeps the answer of the availability
 * probe, booksState tracks the featured load started by registerListener, and subscriptions holds
 * the banner list written by refresh. clear resets these and disposes the pending subscriptions.
 */
package app.book.repository

import app.access.Resource
import app.bookcache.BookCacheReset
import app.bookcache.BooksRepository
import app.bookcache.ItemListParser as ParseBookList
import app.bookcache.SearchPageParser as ParseGroupedBooks
import app.books.download.ContentService
import app.books.download.IgnoreJsonPayload
import app.books.download.IgnoreJsonResult
import app.books.download.LibraryService
import app.books.download.MapDownloadLimitError
import app.books.download.ParseContentResult
import app.books.download.ParseEntityList
import app.books.download.ParseRateLimitResult
import app.books.download.ParseWrapperResult
import app.books.download.ParseItemList
import app.books.download.ParseSettingsResult
import app.books.download.PurchaseService
import app.books.download.RequestBookLicense
import app.books2.Book
import app.books2.BookAccessState
import app.books2.BookContent
import app.books2.BookGroup
import app.books2.BookPagedResult
import app.books2.BookPurchaseProduct
import app.books2.BookRenewLicense
import app.books2.BooksByCategory
import app.books2.BooksByCategoryWithAggregates
import app.books2.BooksId
import bookitems.MyLibraryBookItem as LibraryBookItem
import app.books2.MyLibraryBookSingleItem
import app.books2.Publication2
import booksearch.BookSearchAggregatesRequest
import booksearch.BookSearchRequestDto
import booksearch.Section2
import app.catalog.BooksCacheCallable
import app.catalog.BooksCacheWriter
import catalog2.Catalog
import app.resources.ResourceType
import device.DeviceUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.net.ApiRequest
import logging.Logger
import app.di4.AppContainer
import app.publications.hub.ViewModelRefreshOnResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The remote source is used for search, single-book lookup, JSON serialisation and its own service
 * manager; the three services supply the request clients and parser inputs for content, purchases
 * and the user's library.
 */
class DefaultBooksRepository(
    val remoteSource: BooksRepository,
    val bookStore: BookCacheReset,
    val contentService: ContentService,
    val purchaseService: PurchaseService,
    val libraryService: LibraryService
) : Catalog {

    /**
     * Holds the subscription started by registerListener so that clear can dispose it.
     */
    val disposables = CompositeDisposable()
    /**
     * Written only by refresh, read by getDownloadedIssues and emptied by clear.
     */
    var subscriptions = emptyList<Book>()
    /**
     * When non-null, loadBookPage skips the licence request and supports matches cids against this
     * list.
     */
    var cachedBooks: List<Book>? = null
    var cachedCategories: List<BooksByCategory>? = null
    /**
     * registerListener starts a load only while this is Idle, so clear setting it back to Idle is
     * what allows a later reload.
     */
    var booksState: Resource<BookPagedResult> = Resource.Idle(false)
    /**
     * A Success here makes observeOnline answer at once without a network call.
     */
    var availableState: Resource<Boolean> = Resource.Idle(false)

    /**
     * The lock covers only the check and the building of the Single; the write in doOnSuccess
     * happens later, when the chain runs on the io scheduler, outside the lock.
     */
    @Synchronized
    override fun observeOnline(): Single<Boolean> {
        // Holds appInfo.isOnline; the probe below runs only when it is true.
        val isOfflineEnabled = AppContainer.instance().appInfo.isOnline
        val url = ResourceType.BOOK_CATALOG_SERVICES.pendingUrl
        Logger.setTag(TAG)
        Logger.debug("$TAG | isBooksAvailable | param == $isOfflineEnabled | url == $url")
        // Only a Success short-circuits; Idle and any other state lead to a new probe.
        val state = availableState
        if (state is Resource.Success) {
            return Single.just(state.data)
        }

        val isLowStorage = AppContainer.instance().dataStorageNotifier.isLowStorage

        // All three conditions must hold; if any fails the answer is false, with no request and
        // availableState left unchanged.
        return if (isOfflineEnabled && !url.isNullOrEmpty() && !isLowStorage) {
            // Only the total in the response meta is read, to decide whether any books exist at
            // all.
            remoteSource.search(0)
                .onErrorResumeNext {
                    Logger.error(TAG, it)
                    // A failed search becomes a result with null meta, so the total counts as 0
                    // and Success(false) is stored; later calls then return false until clear
                    // resets the state.
                    Single.just(BookPagedResult(null, null, null))
                }
                .doOnSuccess {
                    // Example: meta.total 12 stores Success(true); a missing meta or a total of 0
                    // stores Success(false).
                    val count = it.meta?.total ?: 0
                    availableState = Resource.Success(count > 0, false)
                }
                .map {
                    (availableState as Resource.Success<Boolean>).data
                }
                .subscribeOn(Schedulers.io())
        } else Single.just(false)
    }

    override fun openIssue(book: Book, isSample: Boolean): Single<Publication2> {
        val content: BookContent? = book.content
        val sample = book.sample
        // The sample is only used when it has content, otherwise the full book content is opened
        val contentId = if (isSample && sample?.contentId != null) sample.contentId else content?.contentId

        // Both a null and an empty id fail here, before any license request is made.
        if (contentId.isNullOrEmpty()) {
            return Single.error(Exception("No content"))
        }

        // The book services URL goes to RequestBookLicense for this content id, and
        // ParseContentResult turns the response into the Publication2 that is opened.
        return Single.just(ResourceType.BOOK_SERVICES.pendingUrl)
            .flatMap {
                RequestBookLicense(contentService, contentId)(it)
            }
            .map(ParseContentResult(contentService)::invoke)
    }

    override fun observeEvents(): Resource<BookPagedResult> = booksState

    /**
     * cachedBooks and cachedCategories are not touched here.
     */
    override fun clear() {
        subscriptions = emptyList()
        disposables.clear()

        // Back to Idle so that observeOnline probes again and registerListener can start a new
        // load.
        availableState = Resource.Idle()
        booksState = Resource.Idle()
    }

    override fun findPublication(bookId: String): Single<Book> {
        @Suppress("UNCHECKED_CAST")
        return remoteSource.getBook(bookId) as Single<Book>
    }

    /**
     * A null book gives Unknown without a request; otherwise the effective licence is fetched and,
     * when not available, the purchasable products for the book's prn decide the state.
     */
    override fun observeIssueState(book: Book?): Single<BookAccessState> {
        return book?.let {
            val bookId = it.id
            val url = ResourceType.BOOK_ACCESS_SERVICES.pendingUrl ?: ""
            val path = "v1/books/$bookId/licenses/effective"

            // ParseRateLimitResult turns the response into the licence whose available flag picks
            // the branch below.
            val licenses = ApiRequest(purchaseService.service.getService(), url, path)
                .fetch()
                .map(ParseRateLimitResult(purchaseService)::invoke)

            return licenses
                .flatMap { licence ->
                    if (licence.available == true) {
                        // Only available == true counts; false and null both go on to the product
                        // lookup.
                        Single.just(BookAccessState.Status(licence))
                    } else {
                        val productID = book.prn

                        val productsSingle =
                            if (productID.isNullOrEmpty()) {
                                // Without a prn no product request is made, and
                                // FirstFreeProductMapper gets an empty list.
                                Single.just(emptyList())
                            } else {
                                val url = ResourceType.BOOK_PURCHASE_SERVICES.pendingUrl ?: ""
                                ApiRequest(
                                    purchaseService.service.getService(),
                                    url,
                                    "v1/purchase/products"
                                )
                                    .apply { addParam("prn", productID) }
                                    .fetch()
                                    .map(ParseItemList(libraryService)::invoke)
                            }

                        // The product list is handed on to FirstFreeProductMapper, which produces
                        // the final access state.
                        return@flatMap productsSingle
                            .flatMap(FirstFreeProductMapper::invoke)
                    }
                }
        } ?: Single.just(BookAccessState.Unknown)
    }


    override fun searchPublications(
        query: String?,
        page: Int,
        filter: NewspaperFilter
    ): Single<BookPagedResult> {
        // Any item type other than Book gets an empty result without a request.
        if (filter.itemType != CatalogIssue.ItemType.Book) {
            return Single.just(BookPagedResult(null, null, null))
        }

        val filterType = filter.booksFilter?.type

        // The page argument is passed in loadBookPage's pageSize slot and reaches the loader as
        // its first argument; a missing booksFilter or an unlisted type throws at call time
        // instead of returning an error Single.
        return when (filterType) {
            NewspaperFilter.BooksFilter.Type.FEATURED -> {
                loadBookPage(page, query, filter) { p, q, f -> FeaturedFilterLoader(this)(p, q, f) }
            }
            NewspaperFilter.BooksFilter.Type.NEWS_RELEASES -> {
                loadBookPage(page, query, filter) { p, q, f -> NewReleasesFilterLoader(this)(p, q, f) }
            }
            NewspaperFilter.BooksFilter.Type.JUST_ADDED -> {
                loadBookPage(page, query, filter) { p, q, f -> JustAddedFilterLoader(this)(p, q, f) }
            }
            NewspaperFilter.BooksFilter.Type.ALL -> {
                loadBookPage(page, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
            }
            else -> throw IllegalStateException("Book type should have filter.")
        }
    }

    /**
     * Posts the product token to checkout; the response body is ignored and errors go through
     * MapDownloadLimitError before reaching the caller.
     */
    override fun observeHubItems(product: BookPurchaseProduct): Single<Unit> {
        val url = ResourceType.BOOK_PURCHASE_SERVICES.pendingUrl ?: ""
        val path = "v1/purchase/checkout"
        val body = JsonObject().apply {
            addProperty("ProductToken", product.token)
        }
        val request = ApiRequest(purchaseService.service.getService(), url, path)
            .apply {
                this.body = body.toString()
            }

        return request
            .post()
            .map(IgnoreJsonResult.INSTANCE::invoke)
            .onErrorResumeNext(MapDownloadLimitError.instance::invoke)
    }

    /**
     * Fetches the user's library list and parses it with ParseEntityList.
     */
    override fun loadCategories(): Single<List<MyLibraryBookSingleItem>> {
        val url = ResourceType.BOOK_USERS_SERVICES.pendingUrl ?: ""
        val path = "v1/library"
        val data = ApiRequest(libraryService.service.getService(), url, path)
            .fetch()
            .map(ParseEntityList(purchaseService)::invoke)

        return data
    }

    override fun registerListener(listener: ViewModelRefreshOnResult) {
        // A load already running or finished is not restarted; only Idle starts one.
        if (booksState is Resource.Idle) {
            booksState = Resource.loading(booksState, false)
            val filter =
                createBooksFilter(null, NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.FEATURED))
            val disposable = observeOnline()
                .flatMap {
                    // Example: books available gives a page size of 20; unavailable gives 0, and
                    // the featured loader still runs.
                    val pageSize = if (it) PAGE_SIZE else 0
                    loadBookPage(pageSize, null, filter) { p, q, f -> FeaturedFilterLoader(this)(p, q, f) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty page is stored as Error with its flag false and keeps the empty
                    // result; a non-empty page is Success.
                    booksState = if (!it.isEmpty()) {
                        Resource.Success(it)
                    } else {
                        Resource.Error(AppContainer.instance().config.defaultErrorMessage, false, it)
                    }

                    // The listener hears only the success path; the error branch below updates
                    // booksState without calling it.
                    listener(booksState)
                }, {
                    val message = AppContainer.instance().config.defaultErrorMessage
                    booksState = Resource.Error(message, true, BookPagedResult())
                })
            // Added so that clear can dispose it.
            disposables.add(disposable)
        }
    }

    override fun observeFavorites(book: LibraryBookItem): Single<Unit> {
        // A null cid throws NullPointerException and a non-numeric cid throws
        // NumberFormatException here, before any Single is returned.
        val bookId = book.cid!!.toInt()
        val url = ResourceType.BOOK_USERS_SERVICES.pendingUrl ?: ""
        val path = "v1/library/books/${bookId}"
        // Calls fetchDetails on the book's library path; IgnoreJsonPayload discards the response,
        // so callers get only completion or error.
        val remove = ApiRequest(libraryService.service.getService(), url, path)
            .fetchDetails()
            .map(IgnoreJsonPayload.INSTANCE::invoke)

        return remove
    }

    override fun getIssueDetails(book: Book): Single<BookRenewLicense> {
        val bookId = book.id
        val url = ResourceType.BOOK_ACCESS_SERVICES.pendingUrl ?: ""
        val path = "v1/books/${bookId}/license/renew"
        // Posts to the book's renew path and parses the reply with ParseSettingsResult.
        val renew = ApiRequest(purchaseService.service.getService(), url, path)
            .post()
            .map(ParseSettingsResult(purchaseService)::invoke)

        return renew
    }

    override fun getHeaderItem(size: Int): Single<BooksByCategoryWithAggregates> {
        // The callable runs first, but its value is replaced by an empty list at the next step, so
        // the grouped search below produces the result.
        return Single.fromCallable(BooksCacheCallable(this))
            .flatMap { Single.just(emptyList<BooksByCategory>()) }
            .flatMap {
                if (it.isNotEmpty()) {
                    Single.just(BooksByCategoryWithAggregates(it, null))
                } else {
                    val request = BookSearchAggregatesRequest.BookSearchAggregatesRequestFactory.create()
                    // Asks for books grouped by category with the default aggregates, with size
                    // taken from the caller.
                    val dto = BookSearchRequestDto(size = size, groupBy = "category", aggregates = request)

                    val url = BooksRepository.serviceUrl()
                    val search = ApiRequest(remoteSource.serviceManager.getService(), url, "v1/books/search/grouped")
                    search.body = remoteSource.gson.toJson(dto)

                    return@flatMap search
                        .post()
                        .map(ParseGroupedBooks(remoteSource)::invoke)
                        .doOnSuccess(BooksCacheWriter(size, this))
                }
            }
    }

    /**
     * Returns whatever refresh last stored, or an empty list before the first refresh or after
     * clear.
     */
    override fun getDownloadedIssues(): List<Book> = subscriptions

    override fun loadBooks(group: BookGroup): Single<BookGroup> {
        val filter = group.filter
        val query = group.title

        // Every supported group loads a PAGE_SIZE page through GroupBooksLoader with group.title
        // as the query; only the mapper that shapes the result differs, and an unlisted subtype
        // throws at call time.
        return when (group) {
            is BookGroup.CategoryBooksGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(FilteredSectionMapper(group, filter)::invoke)
            }
            is BookGroup.CategoryGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(FilteredSectionDescriptorMapper(group, filter)::invoke)
            }
            is BookGroup.ContributorGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(MergeIssueResults(group, filter)::invoke)
            }
            is BookGroup.DefaultGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(FilteredListMapper(group, filter)::invoke)
            }
            is BookGroup.FallbackGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(FilteredDetailMapper(group, filter)::invoke)
            }
            is BookGroup.SeriesGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(MergeBookResults(group, filter)::invoke)
            }
            is BookGroup.UnlabeledGroup -> {
                loadBookPage(PAGE_SIZE, query, filter) { p, q, f -> GroupBooksLoader(this)(p, q, f) }
                    .map(FilteredHeaderMapper(group, filter)::invoke)
            }
            else -> throw Exception("Not supported.")
        }

    }

    /**
     * Runs synchronously through blockingGet, so it blocks the calling thread until the banner
     * books are loaded.
     */
    override fun refresh() {
        Logger.setTag(TAG)
        Logger.verbose("loadBooksForBannerSync")

        var size = 0
        var books: BookPagedResult? = null
        var currentPage = 0

        try {
            // Used both as the number of books requested and as the minimum count the banner
            // needs: 4 on tablets, 3 otherwise.
            currentPage = if (DeviceUtils.isTablet()) 4 else 3
            val sections = listOf(Section2.featured)
            val filter = createAllFilter()
            val featuredBooks = loadFilteredBooks(currentPage, null, filter, sections)
                .flatMap { featured ->
                    val count = featured.items?.size ?: 0
                    // Too few featured books: fill the banner with just added ones
                    if (count < currentPage) {
                        // Example on a phone: 2 featured books are fewer than 3, so just-added
                        // books are loaded and RecentlyAddedWithFallback builds the result.
                        val allFilter = createAllFilter()
                        loadFilteredBooks(currentPage, null, allFilter, listOf(Section2.justadded))
                            .flatMap(RecentlyAddedWithFallback(currentPage, this)::invoke)
                    } else {
                        Single.just(featured)
                    }
                }
                .blockingGet()

            books = featuredBooks
            size = books.items?.size ?: 0
        } catch (e: Throwable) {
            Logger.setTag(TAG)
            Logger.error(e.message ?: "")
            // On failure subscriptions keeps its previous value.
            return
        }

        try {
            // Example: a phone result of 3 items is stored; one of 2 items stores an empty list,
            // so the banner is all or nothing.
            subscriptions = if (size >= currentPage) books?.items ?: emptyList() else emptyList()
        } catch (e: Throwable) {
            Logger.setTag(TAG)
            Logger.error(e.message ?: "")
        }
    }

    /**
     * A null item or a null cachedBooks gives false; otherwise true when any cached book has the
     * same cid.
     */
    override fun supports(bookItem: LibraryBookItem?): Boolean {
        bookItem
            ?.let { item -> cachedBooks?.any { it.cid == item.cid } }
            ?.let {
                return it
            }

        return false
    }

    override fun observeRecent(card: BooksId): Single<List<Book>> {
        val url = BooksRepository.serviceUrl()
        val request = ApiRequest(remoteSource.serviceManager.getService(), url, "v1/books")
        // The BooksId is sent as the JSON body, and the reply is parsed into a book list.
        request.body = remoteSource.gson.toJson(card)

        return request
            .post()
            .map(ParseBookList(remoteSource)::invoke)
    }

    override fun openHub(size: Int, query: String, url: String?): Single<BookPagedResult> {
        // A null url starts a new search for the query; otherwise the search continues from that
        // url and the query is not used.
        val result = if (url == null) {
            remoteSource.search(size, query)
        } else {
            remoteSource.continueSearch(size, url)
        }

        return result
    }

    /**
     * With a url the search simply continues and filter and section are ignored; without one, each
     * filter field becomes a one-element list or null.
     */
    fun loadFilteredBooks(
        size: Int,
        url: String?,
        filter: NewspaperFilter,
        section: List<Section2>
    ): Single<BookPagedResult> {
        return if (url == null) {
            // Numeric ids are parsed with toInt, so a non-numeric id throws here at call time.
            val publisherID = filter.booksFilter?.publisherId?.toInt()?.let { listOf(it) }
            val languageAbbrs = filter.language?.iso?.let { listOf(it) }
            // The language pair is set only when both iso and name exist. Example: iso "en" and
            // name "English" give languageAbbrs ["en"] and language [("en", "English")].
            val language = filter.language?.iso?.let { lang ->
                filter.language?.name?.let {
                    listOf(lang to it)
                }
            }
            val categoryIds = filter.booksFilter?.categoryId?.toInt()?.let { listOf(it) }
            val authorIds = filter.booksFilter?.contributorId?.toInt()?.let { listOf(it) }

            val result =
                remoteSource.search(
                    size,
                    "",
                    publisherID,
                    categoryIds,
                    authorIds,
                    languageAbbrs,
                    language,
                    section
                )

            return result
        } else {
            remoteSource.continueSearch(size, url)
        }
    }

    fun loadBookPage(
        pageSize: Int,
        query: String?,
        filter: NewspaperFilter,
        nextPage: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>
    ): Single<BookPagedResult> {
        // Read once into a local so that the check and the use see the same list.
        val cached = cachedBooks
        // Reuse the books with an effective licence once they were loaded
        val booksSingle = if (cached != null) {
            Single.just(cached)
        } else {
            val url = ResourceType.BOOK_ACCESS_SERVICES.pendingUrl ?: ""
            // Fetches the effective licences, flattens them into active books, looks each one up,
            // collects the results and hands the list to ProductDownloadScheduler; the list is not
            // stored in cachedBooks here.
            ApiRequest(purchaseService.service.getService(), url, "v1/licenses/effective")
                .fetch()
                .map { ParseWrapperResult(purchaseService)(it).orEmpty() }
                .flatMapObservable(ActiveBooksFlattener::invoke)
                .flatMapSingle(ActiveSubscriptionLookup(this)::invoke)
                .toList()
                .doOnSuccess(ProductDownloadScheduler(this)::invoke)
        }

        // Both the cached branch and the licence request fall back to an empty list before
        // paging, so the page loader runs whichever branch was taken.
        return booksSingle
            .onErrorResumeNext { _: Throwable -> Single.just(emptyList()) }
            .flatMap { nextPage(pageSize, query, filter) }
    }

    companion object {
        /**
         * Page size used by registerListener when books are available and by every group in
         * loadBooks.
         */
        const val PAGE_SIZE = 20
        private const val TAG = "DefaultBooksRepository"
    }
}
