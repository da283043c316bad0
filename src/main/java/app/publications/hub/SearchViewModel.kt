/*
 * Runs a search screen by pushing query text and article params into the repository imported as
 * SearchRepository, starting RxJava lookups for suggestions, library interests and further article
 * pages, and writing their outcomes into LiveData fields as Resource states. bindSources has to
 * run before the derived mediators (isBusy, the load states, emptyState, mergedResults) react,
 * because it wires them to the repository's live data and then loads either recent searches or a
 * fixed trending list. Subscriptions sit in three CompositeDisposable groups plus the repository's
 * own sets. Each new suggestion or library search clears its own group first, and onCleared clears
 * them all.
 */
package app.publications.hub

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.access.Resource
import app.access.StringResolver
import app.access.isError
import app.access.isLoading
import app.access.isSuccess
import app.access.resetLiveData
import app.access.toLoading
import app.books2.Book
import app.books2.BookPagedResult
import catalog.SearchItem
import catalog2.Catalog
import app.di4.AppContainer
import app.factories.AppConfiguration
import display.DisplayUtils
import app.book.repository.InterestsRepository
import logging.Logger
import app.model3.Interest
import app.database.NoOpAction
import search.SearchQuery
import app.catalog5.ArticleSearchUpdater
import app.catalog5.ListLoadedUpdater
import app.catalog5.LoadErrorHandler2
import app.repository.RecentSearchesErrorHandler
import app.repository.RecentSearchesUpdater
import app.catalog5.SearchErrorHandler2
import app.catalog5.SearchViewModel as SearchRepository
import app.search.ui.HistoryItem
import app.search.ui.SearchParams
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Mode as Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortOption as Sort
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.SearchPagerSection
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Takes the repository that owns the article and publication sources, the catalog queried for
 * suggestions, configuration read only while fields initialise, and a resolver for error strings.
 */
class SearchViewModel(
    val searchRepository: SearchRepository,
    val booksRepository: Catalog,
    appConfiguration: AppConfiguration,
    val resourcesManager: StringResolver
) : ViewModel() {

    /**
     * Stays null until bindSources records the flag it was given.
     */
    var signedIn: Boolean? = null
    /**
     * Only when this is true does clearSearch also reset suggestions through searchSuggestions
     * with an empty query.
     */
    var keepQuery = false
    /**
     * Continuation token of the last suggestion page. It is reset to null before each request, and
     * a null after a result means no further page.
     */
    var nextPageToken: String? = null
    /**
     * Created in bindSources only when the library feature is on and an active service exists.
     * While it is null, loadLibraryItems and searchLibrary do nothing.
     */
    private var publicationSearchClient: InterestsRepository? = null

    /**
     * Gates the library reset in clearSearch and the client creation in bindSources.
     */
    internal val isLibraryEnabled = appConfiguration.features.libraryEnabled
    internal val isGuestMode = !appConfiguration.account.guest

    val isLoading = MutableLiveData<Boolean?>(null)
    /** Set by the results view when it shows all results; the search screen resets its field and clears it. */
    val isRefreshing = MutableLiveData<Boolean?>(null)
    val newspaperSelection = MutableLiveData<SearchPagerSection>()
    val publicationSelection = MutableLiveData<SearchPagerSection>()
    /**
     * Recomputed by ArticlesAvailabilityUpdater whenever isFiltered, newspaperSelection or
     * articleResults change, once bindSources has added those sources.
     */
    val emptyState = MediatorLiveData<Boolean>()
    /**
     * Written by updateResults and emitError, and reset at the start of bindSources.
     */
    val resultItems = MutableLiveData<Resource<List<SearchItem>>>()
    val recentSearches = MutableLiveData<Resource<List<HistoryItem>>>()
    /**
     * Number of recent searches requested from the history service.
     */
    val pageSize = 10
    /**
     * Fed by HubStateRefresher and HubSearchStateUpdater from recentSearches and the repository
     * suggestions.
     */
    val mergedResults = MediatorLiveData<Resource<List<SearchItem>>>()
    /**
     * Constant true, so bindSources always takes the recent-searches branch.
     */
    val recentSearchesEnabled = true
    val showRecents = MutableLiveData<Boolean>()
    val libraryItems = MutableLiveData<Resource<List<Interest>>?>()
    val querySuggestions = MutableLiveData<Resource<List<Book>>?>()
    /**
     * Holds the query whose suggestion request last succeeded, or empty after an empty query.
     */
    var currentQuery = ""
    val homeFeed = MutableLiveData<HomeFeedSection>()
    val title = MutableLiveData<String>()
    val focusedItem = MutableLiveData<Book>()

    /**
     * bindSources replaces this with the repository's articles live data, so the mediators wired
     * there track that object.
     */
    var articleResults: MutableLiveData<Resource<ArticlesSearchResult>> = MutableLiveData()
    /**
     * bindSources sets this to a merging mediator when signed in, or to the repository's
     * publications result otherwise.
     */
    var publicationResults: MutableLiveData<Resource<PublicationsSearchResult>> = MutableLiveData()
    /**
     * Rebuilt by combineSearchResults each time both publication sources have settled.
     */
    private val pinnedPublications = ArrayList<CatalogIssue>()
    /**
     * Recomputed by UpdateBusyFlag from the articles, publications and library sources.
     */
    val isBusy = MediatorLiveData<Boolean>()
    val isFiltered = MutableLiveData<Boolean>()
    val canLoadMore = MutableLiveData<Boolean>()

    /**
     * Both load states listen to the articles and the publications results. anyLoadState also
     * watches library items and suggestions.
     */
    val articleLoadState = MediatorLiveData<Resource<Boolean>>()
    val publicationLoadState = MediatorLiveData<Resource<Boolean>>()
    val anyLoadState = MediatorLiveData<Resource<Boolean>>()

    /**
     * Card state for the library row. For example, a Success holding an empty list becomes an
     * Error carrying the search message.
     */
    val libraryCards: LiveData<Resource<Boolean>> = libraryItems.map {
        mapSearchStatus(it!!)
    }

    val suggestionCards: LiveData<Resource<Boolean>> = querySuggestions.map {
        mapSearchStatus(it!!)
    }

    /**
     * Page size passed to the catalog's openHub call for suggestions.
     */
    val searchLimit = 20
    val cardsPerRow = 18
    /**
     * Put into every SearchParams built by setSearchParams.
     */
    private val articlesPageSize = 72
    var lastSearchText = ""
    /**
     * Held back until flushPendingSearch turns it into a search starting at offset 0.
     */
    var pendingSearchText = ""
    /**
     * Holds article paging and the navigation action. Library and suggestion work have their own
     * groups, so clearing one group does not cancel the others.
     */
    private val searchDisposables = CompositeDisposable()
    private val libraryDisposables = CompositeDisposable()
    val suggestionDisposables = CompositeDisposable()
    /**
     * Cleared by clearSearch.
     */
    val seenPublications = mutableMapOf<String, Parcelable?>()

    /**
     * Tears down the repository's subscriptions and state as well as this view model's own, so a
     * later screen starts from a fresh repository state.
     */
    public override fun onCleared() {
        searchRepository.apply {
            disposables.clear()
            rx2Disposables.clear()
            publicationVM.apply {
                // Disposes the in-flight publication search and drops the reference, so a stale
                // result cannot land after teardown.
                searchDisposable?.let {
                    it.dispose()
                    searchDisposable = null
                }
                reset()
            }
            downloadedSearch.clear()
            searchDisposables.clear()
            // Putting both results back to Idle lets a later bindSources start the trending load
            // again, because that load begins only from Idle.
            newspapersResult = Resource.Idle()
            historyResult = Resource.Idle()
        }
        searchDisposables.clear()
        libraryDisposables.clear()
        suggestionDisposables.clear()
    }

    /**
     * Returns every search input to empty: the repository query, library and optionally
     * suggestions, the pending text, the article params at offset 0, and the publication filter
     * and results.
     */
    fun clearSearch() {
        // Passing false leaves the downloaded-category search untouched.
        setQuery("", false)

        if (isLibraryEnabled) {
            // An empty query restarts the library listing from offset 0.
            searchLibrary("")
        }

        if (keepQuery) {
            searchSuggestions("")
        }

        pendingSearchText = ""
        setSearchParams(SearchQuery("", 0))

        searchRepository.apply {
            publicationVM.apply {
                filter = createAllFilter()
                if (results.value !is Resource.Idle) {
                    results.resetLiveData(false)
                }
            }
            articlesLivedata.resetLiveData(false)
            suggestions.resetLiveData(false)
        }

        // Saved publication state belongs to the previous query, so it is dropped here.
        seenPublications.clear()
    }

    /**
     * Marks recent searches as loading, then requests up to pageSize entries from the history
     * service and delivers them on the main thread.
     */
    fun loadSearchResults() {
        recentSearches.value = recentSearches.value.toLoading()

        // A result with data becomes Success with no more pages. Without data, Loading keeps the
        // previous data through toLoading, and Error becomes a retryable error with an empty
        // message.
        val onRecentSearches: (Resource<List<HistoryItem>>) -> Unit = { result ->
            result.data?.let { data ->
                recentSearches.value = Resource.Success(data, false)
            } ?: run {
                if (result is Resource.Loading) {
                    recentSearches.value = recentSearches.value.toLoading()
                } else if (result is Resource.Error) {
                    recentSearches.value = Resource.Error("", true)
                }
            }
        }

        // The repository's history state is marked loading as well, carrying its previous value.
        searchRepository.historyResult = Resource.loading(searchRepository.historyResult)

        // onErrorReturnItem turns a failed lookup into an empty list on the success path. The
        // subscription joins rx2Disposables, which onCleared clears.
        searchRepository.historyService.getRecentSearches(pageSize, "")
            .onTerminateDetach()
            .onErrorReturnItem(emptyList())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                RecentSearchesUpdater(searchRepository, onRecentSearches),
                RecentSearchesErrorHandler(searchRepository)
            )
            .apply { searchRepository.rx2Disposables.add(this) }
    }


    /**
     * Loads the next library page. The Loading guard keeps two page requests from overlapping, and
     * a null value still passes the guard.
     */
    fun loadLibraryItems() {
        if (libraryItems.value !is Resource.Loading) {
            publicationSearchClient?.let { client ->
                val previousData = libraryItems.value?.data

                // If libraryItems is null it stays null here, and otherwise the current value is
                // wrapped as loading with the flag set to true.
                libraryItems.value = libraryItems.value?.let { Resource.loading(it, true) }

                // The load runs on the io scheduler, its result arrives on the main thread, and
                // the subscription is kept in libraryDisposables.
                client.load()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                        SearchResultsUpdater(
                            previousData,
                            client,
                            this@SearchViewModel
                        ),
                        LoadErrorHandler(this@SearchViewModel)
                    )
                    .apply { libraryDisposables.add(this) }
            }
        }
    }

    /**
     * Stores the params before emitting them, so anything reacting to searchQueries and reading
     * searchArticleParams sees the new value. loadMoreArticles reads the same field.
     */
    fun setSearchParams(query: SearchQuery) {
        val params = SearchParams(query, articlesPageSize)
        searchRepository.apply {
            searchArticleParams = params
            searchQueries.onNext(params)
        }
    }

    /**
     * For example, pending text "news" becomes SearchQuery("news", 0) and is cleared, so a second
     * call does nothing.
     */
    fun flushPendingSearch() {
        if (pendingSearchText.isNotEmpty()) {
            setSearchParams(SearchQuery(pendingSearchText, 0))
            pendingSearchText = ""
        }
    }

    /**
     * Writes the text into the repository query and the publication query. Only when
     * categoryDownloaded is true does the downloaded search get a Downloaded filter sorted by
     * title and the same text.
     */
    fun setQuery(text: String, categoryDownloaded: Boolean) {
        searchRepository.apply {
            query = text
            if (categoryDownloaded) {
                val filter = NewspaperFilter(
                    Category.Downloaded,
                    AppContainer.instance.appContext.getString(R.string.navigation_my_library),
                    Sort.Title
                )
                downloadedSearch.apply {
                    this.filter = filter
                    this.query.value = text
                }
            }
            // The publication query keeps the current sorting and changes only the text.
            publicationVM.query.value = PublicationsSearchQuery(text, publicationVM.sorting)
        }
    }

    /**
     * Requests catalog suggestions for the query. Clearing the group first cancels any earlier
     * request, so only the latest query's result is written.
     */
    fun searchSuggestions(query: String) {
        suggestionDisposables.clear()
        nextPageToken = null

        // An empty query resets suggestions and sends no request.
        if (query.isEmpty()) {
            currentQuery = ""
            querySuggestions.resetLiveData(false)
            return
        }

        querySuggestions.value = Resource.Loading()

        (booksRepository.openHub(searchLimit, query, null) as Single<BookPagedResult>)
            .delaySubscription(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(
                {
                    currentQuery = String(query.toCharArray())
                    // Success is written only when a value is present, and hasMore is true when
                    // the result carried a continuation token.
                    querySuggestions.value = querySuggestions.value
                        ?.let { _ ->
                            Resource.Success(
                                it.items,
                                it.continuationToken != null
                            )
                        }

                    nextPageToken = it.continuationToken
                },
                {
                    // A failure is logged and shown as a retryable server error.
                    Logger.d(it)
                    querySuggestions.value = Resource.Error(
                        resourcesManager.resolveString(R.string.error_contacting_server),
                        true
                    )
                }
            )
            .apply { suggestionDisposables.add(this) }
    }

    /**
     * Restarts the library listing for a new query by clearing earlier loads, emptying the
     * client's items, resetting the offset to 0 and setting the query. It uses the same 300 ms
     * delay as suggestions.
     */
    fun searchLibrary(query: String) {
        publicationSearchClient?.let { client ->
            libraryDisposables.clear()

            libraryItems.value = Resource.Loading()

            client.items.clear()
            client.offset = 0
            client.query = query

            client.load()
                .delaySubscription(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                    HubPagedListUpdater(this@SearchViewModel, client),
                    ConnectionErrorHandler(this@SearchViewModel)
                )
                .apply { libraryDisposables.add(this) }
        }
    }

    /**
     * Fetches the next article page. Nothing happens while a page is loading or before the first
     * page holds any items.
     */
    fun loadMoreArticles() {
        searchRepository.apply {
            if (articlesLivedata.value !is Resource.Loading) {
                val previousItems = articlesLivedata.value?.data?.items

                if (!previousItems.isNullOrEmpty()) {
                    // The current value is re-emitted as loading with its data, so the list stays
                    // visible while the next page loads.
                    val progressValue = articlesLivedata.value?.let { Resource.loading(it, true) }

                    progressValue?.let {
                        articlesLivedata.value = progressValue
                    }

                    // The query and page size come from the last setSearchParams call, and the
                    // iterator and sort order come from the repository.
                    val params = searchArticleParams

                    searchArticles(
                        params.query,
                        iterator,
                        params.pageSize,
                        articlesSortOrder
                    )
                        .subscribe(
                            ArticleSearchUpdater(
                                this,
                                progressValue,
                                previousItems
                            ),
                            SearchErrorHandler2(
                                this,
                                progressValue
                            )
                        )
                        .apply { searchDisposables.add(this) }
                }
            }
        }
    }

    /**
     * The books check the search screen runs before bindSources failed: the results show a
     * retryable server error (SearchFragment).
     */
    fun emitError(error: Throwable) {
        Logger.d(error)
        // The error is marked retryable.
        resultItems.value = Resource.Error(resourcesManager.resolveString(R.string.error_contacting_server), true)
    }

    /**
     * A result with data becomes Success with no more pages. Without data, Loading keeps the
     * previous data, and Error becomes a retryable error with an empty message.
     */
    fun updateResults(result: Resource<List<SearchItem>>) {
        result.data?.let { data ->
            resultItems.value = Resource.Success(data, false)
        } ?: run {
            if (result is Resource.Loading) {
                resultItems.value = resultItems.value.toLoading()
            } else if (result is Resource.Error) {
                resultItems.value = Resource.Error("", true)
            }
        }
    }

    // Maps a list result to the state of its search cards.
    fun mapSearchStatus(resource: Resource<*>): Resource<Boolean> =
        when (resource) {
            is Resource.Idle -> Resource.Loading()
            is Resource.Loading -> if (resource.data == null) {
                // Idle and Loading without data both show as loading. Loading that still carries
                // data counts as Success, so cards stay up during a refresh.
                Resource.Loading()
            } else {
                Resource.Success(true, false)
            }

            is Resource.Error -> Resource.Error(resource.message, false)
            is Resource.Success -> {
                // Treats the Success data as a list, as libraryItems and querySuggestions hold. An
                // empty list becomes an error with the repository query formatted into
                // error_searching.
                if ((resource.data as List<*>).isEmpty()) {
                    Resource.Error(
                        String.format(
                            resourcesManager.resolveString(R.string.error_searching),
                            searchRepository.query
                        ),
                        false
                    )
                } else {
                    Resource.Success(true, false)
                }
            }

            else -> Resource.Success(true, false)
        }

    // Puts the library's newspapers first, followed by the remaining search results.
    fun combineSearchResults(): Resource<PublicationsSearchResult> {
        // When both sources are non-null errors, the trending value is returned unchanged.
        // Otherwise they are merged once both have settled.
        val trending = searchRepository.searchResultLD.value
        val result = searchRepository.publicationsResult.value
        return if (trending == null || !trending.isError() || result == null || !result.isError()) {
            if (
                trending != null && (trending.isSuccess() || trending.isError()) &&
                result != null && (result.isSuccess() || result.isError())
            ) {
                pinnedPublications.clear()
                // Rebuilds the pinned list from the trending result's newspapers.
                trending.data?.newspapers?.data?.let { pinnedPublications.addAll(it) }

                val excluded = pinnedPublications

                // The pinned newspapers go first and duplicates are removed from the rest. For
                // example, pinned [A, B] and results [B, C] give [A, B, C].
                val leftovers =
                    result.data?.newspapers?.data.orEmpty().filter { !excluded.contains(it) }
                        .toMutableList().apply { addAll(0, excluded) }

                // Uses the all filter when the result has none, and takes hasMore from the result.
                Resource.Success(
                    PublicationsSearchResult(
                        filter = result.data?.filter
                            ?: createAllFilter(),
                        newspapers = Resource.Success(leftovers, false),
                        countries = result.data?.countries.orEmpty(),
                        categories = result.data?.categories.orEmpty(),
                        languages = result.data?.languages.orEmpty(),
                        regions = result.data?.regions,
                        customCategories = result.data?.customCategories
                    ),
                    result.hasMore
                )
            } else if (
                (trending != null && trending !is Resource.Idle) ||
                (result != null && result !is Resource.Idle)
            ) {
                // If either source is past Idle but the two have not both settled, the merged
                // state is Loading.
                Resource.Loading()
            } else {
                Resource.Idle(false)
            }
        } else {
            trending
        }
    }

    /**
     * Builds the hub list only once history has succeeded. A history error is passed through, and
     * any other state shows as loading.
     */
    fun buildSearchItems(): Resource<List<SearchItem>> {
        val storyHistory = recentSearches.value
        val storySuggestions = searchRepository.suggestions.value
        return when (storyHistory) {
            is Resource.Success -> {
                val hasSuggestions = storySuggestions is Resource.Success && storySuggestions.data.isNotEmpty()
                // Caps each section at 8 entries on tablets and 4 on phones.
                val limit = if (DisplayUtils.isTablet()) 8 else 4
                val output = mutableListOf<SearchItem>().apply {
                    if (storyHistory.data.isNotEmpty()) {
                        add(SearchItem.DividerItem)
                        // With suggestions present, history is capped at the limit and uses each
                        // entry's query. Without them, all history entries are listed by value.
                        if (hasSuggestions) {
                            addAll(storyHistory.data.take(limit).map { SearchItem.HistoryItem(it.query) })
                        } else {
                            addAll(storyHistory.data.map { SearchItem.HistoryItem(it.value) })
                        }
                    }
                    // For example, a phone with 6 history entries and 3 suggestions gives a
                    // divider, 4 history items, the load-more item and 3 suggestions, so 9 items.
                    if (storySuggestions is Resource.Success && storySuggestions.data.isNotEmpty()) {
                        add(SearchItem.LoadMoreItem)
                        addAll(storySuggestions.data.take(limit).map { SearchItem.StorySuggestionItem(it.value) })
                    }
                }
                Resource.Success(output, false)
            }
            is Resource.Error -> Resource.Error(storyHistory.message, storyHistory.retryable)
            else -> Resource.Loading()
        }
    }

    // Connects the view state to the repository's search sources.
    fun bindSources(signedIn: Boolean) {
        // MediatorLiveData rejects adding an existing source with a different observer, and every
        // call here creates new observers, so this runs once per instance.
        this.signedIn = signedIn

        // Resetting both lists first keeps results from a previous binding off the screen.
        resultItems.resetLiveData(false)
        recentSearches.resetLiveData(false)

        articleResults = searchRepository.articlesLivedata

        val libraryValue =
            if (signedIn) {
                // When signed in, publications come from a mediator fed by both the publications
                // result and the trending result. Signed-out users see the repository's
                // publications result directly.
                MediatorLiveData<Resource<PublicationsSearchResult>>().apply {
                    val libraryUpdater = SearchResultsUpdater2(this, this@SearchViewModel)
                    addSource(searchRepository.publicationsResult, Observer(libraryUpdater))

                    val refresher = SearchResultsRefresher(this, this@SearchViewModel)
                    addSource(searchRepository.searchResultLD, Observer(refresher))
                }
            } else {
                searchRepository.publicationsResult
            }

        publicationResults = libraryValue

        listOf(articleResults, libraryValue, libraryItems).forEach { liveData ->
            isBusy.addSource(liveData as LiveData<*>, Observer(UpdateBusyFlag(this)))
        }

        // Each load state observes both the articles and the publications results, each through
        // its own updater.
        listOf(articleResults, publicationResults).forEach { liveData ->
            val source = liveData as LiveData<*>
            articleLoadState.addSource(
                source,
                Observer(SearchStateUpdater(this))
            )
            publicationLoadState.addSource(
                source,
                Observer(ArticlesStateUpdater(this))
            )
        }

        listOf(articleResults, publicationResults, libraryItems, querySuggestions).forEach { liveData ->
            anyLoadState.addSource(
                liveData as LiveData<*>,
                Observer(CombinedStateUpdater(this))
            )
        }

        listOf(isFiltered, newspaperSelection, articleResults).forEach { liveData ->
            emptyState.addSource(
                liveData as LiveData<*>,
                Observer(ArticlesAvailabilityUpdater(emptyState, this))
            )
        }

        if (isLibraryEnabled) {
            AppContainer.instance.pressReaderCore.activeService?.let { service ->
                publicationSearchClient = InterestsRepository(service)
            }
        }

        // Recent searches feed mergedResults together with the repository suggestions, and loading
        // starts right away.
        if (recentSearchesEnabled) {
            mergedResults.apply {
                addSource(
                    recentSearches,
                    Observer(HubStateRefresher(this@SearchViewModel))
                )

                addSource(
                    searchRepository.suggestions,
                    Observer(HubSearchStateUpdater(this@SearchViewModel))
                )
            }

            loadSearchResults()
        } else {
            // Without recent searches, results show loading until the trending list arrives.
            resultItems.value = Resource.Loading()

            val onSearchResult = SearchResultSink(this)

            val trending = searchRepository.newspapersResult
            // The trending load starts only from Idle and only when an active service exists. In
            // any other case the existing repository value is reused.
            if (trending !is Resource.Loading) {
                if (trending is Resource.Idle && AppContainer.instance.pressReaderCore.activeService != null) {
                    searchRepository.newspapersResult = Resource.loading(searchRepository.newspapersResult)

                    // Trending searches come from a fixed list.
                    val items = JsonParser
                        .parseString(
                            "[{\"name\": \"Fernando Castillo\"},{\"name\": \"Andreas Pereira\"}," +
                                    "{\t\"name\": \"Wall Street Journal\"},{\"name\": \"New York Times\"}," +
                                    "{\"name\": \"Jodie comer\"},{\"name\": \"Donald trump\"},{\"name\": \"Poker\"}]"
                        )
                        .asJsonArray
                        .map { element -> SearchItem.TrendingItem(element.asJsonObject) }

                    // Emits the parsed items as one list on the main thread. ListLoadedUpdater and
                    // LoadErrorHandler2 receive the repository and the sink.
                    Observable
                        .fromIterable(items)
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            ListLoadedUpdater(
                                searchRepository,
                                onSearchResult
                            ),
                            LoadErrorHandler2(searchRepository, onSearchResult)
                        )
                        .apply { searchRepository.rx2Disposables.add(this) }
                }
            }

            // Pushes the repository's current state into resultItems right away. At this point it
            // is usually the loading value set above.
            updateResults(searchRepository.newspapersResult)
        }

        // Runs the NavigationMenu action on the computation scheduler and ignores its completion.
        // The subscription is kept in searchDisposables.
        Completable.fromAction(NavigationMenu(this, 1))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NoOpAction())
            .apply { searchDisposables.add(this) }
    }

    companion object {
        /**
         * True for null, Idle, or Loading without data. For example, Loading that carries the
         * previous list gives false.
         */
        fun Resource<*>?.isUnsetOrEmpty(): Boolean =
            this == null || this is Resource.Idle || isLoading() && data == null
    }
}
