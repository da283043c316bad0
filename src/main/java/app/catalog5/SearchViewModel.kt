/*
 * Holds the state of a search screen: publications, articles, history suggestions and downloaded
 * search, mostly exposed as LiveData of Resource. Text pushed into searchQueries is debounced for
 * 300 ms and handled on the main thread. An empty query resets the results, while any other query
 * starts a publications search on issuesVM and a history suggestion lookup. searchResultLD mirrors
 * issuesVM's results but narrows successful newspaper lists to titles in the user's library.
 * Article searches go through searchArticles, whose parser writes iterator and tokens back here,
 * and their handlers page the entries with splitIntoPages.
 */
package app.catalog5

import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.access.Resource
import app.di4.AppContainer
import hub.items.HubEntry
import app.remote.SearchApi
import com.evsanor.pressreader.android.publications.model.SearchRepository
import app.remote.SortOrder
import search.SearchQuery
import app.search.remote.SearchRemote
import app.search.ui.HistoryItem
import app.search.ui.SearchParams
import catalog.SearchItem
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class SearchViewModel(
    val publicationVM: PublicationsSearchViewModel,
    private val issuesVM: NewspaperSearchViewModel
) {
    private val querySubscription: Disposable
    private val filterSubscription: Disposable
    val disposables = CompositeDisposable()
    val searchDisposables = CompositeDisposable()
    /** RxJava 2 requests (SearchApi) beside the RxJava 3 ones; QueryHandler clears both together. */
    val searchDisposables2 = io.reactivex.disposables.CompositeDisposable()
    private val filterDisposables = CompositeDisposable()
    private val publicationsLoader = SearchRepository()
    val searchQueries = PublishSubject.create<SearchParams>()
    private val filterQueries = PublishSubject.create<String>()
    /**
     * Continuation token of the last article reply; it is reset to 0 for each new query.
     */
    var iterator: Int = 0
    /**
     * Must be set before an article reply is parsed, because SearchResponseParser reads its query
     * text.
     */
    lateinit var searchArticleParams: SearchParams
    /**
     * Query tokens of the last article reply; null until a reply is parsed and again after each
     * new query.
     */
    var tokens: ArrayList<String>? = null

    private val historyLiveData: MutableLiveData<*>
    var newspapersResult: Resource<List<SearchItem>> = Resource.Idle(false)
    var historyResult: Resource<List<HistoryItem>> = Resource.Idle(false)
    private val startPage: Int = 1
    val newspapersLiveData = MutableLiveData<Resource<List<SearchApi.SearchTerm>>>()
    val articlesLivedata = MutableLiveData<Resource<ArticlesSearchResult>>()
    val searchResultLD = MediatorLiveData<Resource<PublicationsSearchResult>>()
    /**
     * Leftover article entries from splitIntoPages, emptied at the start of every call and on an
     * empty query.
     */
    val publicationHistory = ArrayList<HubEntry>()
    /**
     * Page size that splitIntoPages uses to round the entry total down to whole pages.
     */
    private val maxPagesize: Int = 6
    var articlesSortOrder = SortOrder.Relevance
    /**
     * Latest filter text, updated only after 300 ms pass with no newer text on filterQueries.
     */
    private var pubLastFilter: String = ""

    /** The text of the current search, which an empty-result message names. */
    var query: String = ""

    /** The stored search history, read for the recent-searches list. */
    val historyService = SearchHistoryService()

    /** Earlier searches that start with the current query text, shown under the recent searches. */
    val suggestions = MutableLiveData<Resource<List<HistoryItem>>>()

    /** The search within downloaded publications. */
    val downloadedSearch = DownloadedSearch()

    /** RxJava 2 subscriptions of the search screen, cleared with [disposables]. */
    val rx2Disposables = io.reactivex.disposables.CompositeDisposable()

    /** The publications search result before the library filter of searchResultLD. */
    @Suppress("UNCHECKED_CAST")
    val publicationsResult: MutableLiveData<Resource<PublicationsSearchResult>>
        get() = issuesVM.resultsLiveData as MutableLiveData<Resource<PublicationsSearchResult>>


    init {

        // Publications are searched with the all filter from the start.
        publicationVM.filter = createAllFilter()
        // Articles start idle, the same state that an empty query restores.
        articlesLivedata.value = Resource.Idle(false)

        // The history LiveData is taken from publicationVM, so both view models share one
        // instance.
        historyLiveData = publicationVM.historyLiveData
        // keeps only the publications that are in the user's library
        val searchListener = { result: Resource<PublicationsSearchResult> ->
            if (result is Resource.Success && result.data.newspapers is Resource.Success) {
                val favorites =
                    AppContainer.instance().getUserRepository().copyItems()
                val issueResult = result.data
                // Null newspaper data gives an empty list; the other facets are carried over as
                // they are.
                val issues = issueResult.newspapers.data?.filter { issue ->
                    favorites.any { it.getCid() == issue.cid }
                } ?: emptyList()
                val filteredResult = PublicationsSearchResult(
                    filter = issueResult.filter,
                    newspapers = Resource.Success(issues, false),
                    countries = issueResult.countries,
                    categories = issueResult.categories,
                    languages = issueResult.languages,
                    regions = issueResult.regions,
                    customCategories = issueResult.customCategories
                )
                searchResultLD.value = Resource.Success(filteredResult, false)
            } else {
                searchResultLD.value = result
            }
        }
        searchResultLD.addSource(publicationsResult, searchListener)
        // debounce emits a query only after 300 ms with no newer one, so fast typing starts a
        // single search.
        querySubscription = searchQueries.hide()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { params ->
                iterator = 0
                tokens = null
                // Empty or null text clears every result, setting searchResultLD to null rather
                // than to a resource.
                if (TextUtils.isEmpty(params.query.text)) {
                    articlesLivedata.value = Resource.Idle(false)
                    publicationHistory.clear()
                    searchResultLD.value = null
                    suggestions.value = Resource.Idle(false)
                } else {
                    issuesVM.search(params.query.text.orEmpty())
                    loadSuggestions(params.query.text.orEmpty())
                }
            }

        filterSubscription = filterQueries.hide()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { query ->
                pubLastFilter = query
            }
    }

    /** Fills [suggestions] from the search history entries that start with [text]. */
    private fun loadSuggestions(text: String) {
        // The loading state carries the previous suggestions, so that data stays available while
        // the lookup runs.
        suggestions.value = Resource.Loading(suggestions.value?.data)
        // The history lookup uses RxJava 2, so it observes on the RxJava 2 main-thread scheduler
        // and its subscription goes into rx2Disposables. A failure becomes an error with an empty
        // message when none is given.
        historyService.getRecentSearches(SUGGESTIONS_LIMIT, text)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { suggestions.value = Resource.Success(it, false) },
                { suggestions.value = Resource.Error(it.message.orEmpty(), true) }
            )
            .let { rx2Disposables.add(it) }
    }

    fun searchArticles(
        query: SearchQuery,
        crawlToken: Int,
        maxResults: Int,
        sortOrder: SortOrder
    ): Single<List<HubEntry>> {
        // singleOrError fails the Single if the remote stream completes empty or emits more than
        // once. The request is subscribed on the io scheduler and its result is observed on the
        // main thread.
        return SearchRemote.search(query, crawlToken, maxResults, sortOrder).singleOrError()
            .map(SearchResponseParser(this))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        private const val SUGGESTIONS_LIMIT = 10

        // entries that fill whole pages go to dest, the remainder is kept in publicationHistory
        @JvmStatic
        fun splitIntoPages(
            owner: SearchViewModel,
            dest: ArrayList<HubEntry>,
            src: List<HubEntry>,
        ) {
            // publicationHistory is cleared on every call, even when src is empty.
            val entries = owner.publicationHistory
            entries.clear()
            if (src.isNotEmpty()) {
                val total = dest.size + src.size
                // Largest multiple of maxPagesize not above the total; for example, an empty dest
                // and 14 entries give 12.
                val maxCollapsedItems: Int = total / owner.maxPagesize * owner.maxPagesize
                // Entries are split only when whole pages reach past dest and some entries remain.
                // For example, 14 entries are split, while 12 entries (exactly two pages) or 5
                // entries (no whole page) all go to dest.
                if (maxCollapsedItems > dest.size && maxCollapsedItems != dest.size + src.size) {
                    src.forEachIndexed { index, entry ->
                        if (index + dest.size < maxCollapsedItems) {
                            dest.add(entry)
                        } else {
                            entries.add(entry)
                        }
                    }
                } else {
                    dest.addAll(src)
                }
            }
        }
    }
}
