package app.publications.hub

import app.publications.hub.SearchResultVM as SearchResultState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.access.Resource
import app.access.StringResolver
import catalog2.Catalog
import app.books2.BookPagedResult
import app.banner.LayoutMode
import app.branding.DalraVanConfigurationItem
import app.catalog.filterpopup.BaseFilterArgs
import app.catalog5.LatestIssuesRepository
import app.catalog5.NewspaperSearchViewModel
import app.garmelor.DalraVanUseCase
import app.di4.AppContainer
import app.factories.AppConfiguration
import featured2.DefaultFeaturedContentRepository as FeaturedContentRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * View model of the publications list.
 *
 * A query is dispatched in one of three ways (see [onSearchQueryChanged]):
 *  - book filter: books are searched through [booksRepository] with continuation-token paging;
 *  - selected filter values: the catalog is browsed through [paginator];
 *  - otherwise: a plain text search through [searchRepository].
 */
class PublicationsListViewModel(
    val booksRepository: Catalog,
    val resourcesManager: StringResolver,
    val getDalraVanUseCases: DalraVanUseCase,
    val searchRepository: NewspaperSearchViewModel,
    val featuredContentRepository: FeaturedContentRepository,
    val appConfiguration: AppConfiguration
) : ViewModel(), HubFilterSource {

    /**
     * Current filter. When null, isBookFilter and hasSelectedFilters return false, and
     * loadSearchPage sends no request.
     */
    var filter: NewspaperFilter? = null
    /**
     * Only `true` hides category and badge; null counts as false.
     */
    var compactMode: Boolean? = null
    var offlineMode: Boolean? = null
    var pendingCid: String? = null
    /** Thumbnail base url of the current service, as DeferredBlockingLoader fetched it. */
    var serviceFilter: String = ""

    var searchResultsLiveData: LiveData<Resource<SearchResultState>>? = null

    // Continuation token of the next page of book search results.
    var nextPageToken: String? = null

    val disposables = CompositeDisposable()
    val isDalraVanEnabled: Boolean
    var currentQuery: String = ""


    /**
     * Co-branding is on only when the flags are enabled and not legacy.
     */
    init {
        val dalravan = appConfiguration.flags
        isDalraVanEnabled = dalravan.enabled && !dalravan.legacy
    }

    /**
     * Paginator used while browsing the catalog by the selected filter values.
     * Its caches are cleared in [dispose].
     */
    val paginator = LatestIssuesRepository()

    val isTextInputActive by lazy {
        searchRepository.filter.searchText != null
    }
    val headerLiveData = MutableLiveData<BaseFilterArgs>()
    val loadingLiveData = MutableLiveData<HubFilterSource.FilterData>()
    val resultLiveData = MutableLiveData<Resource<SearchResultState>>()
    val dalraVanLiveData = MutableLiveData<DalraVanConfigurationItem>()

    override val filterLiveData: MutableLiveData<HubFilterSource.FilterData>
        get() = loadingLiveData
    override fun observeState(): MutableLiveData<BaseFilterArgs> = headerLiveData

    /** Screen arguments, set once in the list fragment's first setup; null counts as false. */
    var haveIssues: Boolean? = null
    var onlyTitles: Boolean = false
    /** A latest-only filter always lists issues (and never titles only). */
    val forceIssues: Boolean get() = filter?.latestOnly == true
    /** The layout the list rows take (grid unless set to list). */
    var itemsLayout: LayoutMode? = LayoutMode.Grid

    /** The latest-issue-dates mode lists issues only. */
    fun isIssuesOnly(): Boolean = filter?.type == NewspaperFilter.Mode.LatestIssueDates

    /** Book filters publish their pages in [resultLiveData], which the list shows as it is. */
    fun hasPresetResult(): Boolean = isBookFilter()
    val presetResult: LiveData<Resource<SearchResultState>> get() = resultLiveData

    /** The filter's publication with its first service, or null when the filter names none. */
    fun selectedServiceAndCid(): Pair<Service, String>? {
        val f = filter ?: return null
        val cid = f.cid ?: return null
        val service = f.services.firstOrNull() ?: return null
        return service to cid
    }

    /**
     * Collects the co-branding configuration into [dalraVanLiveData]; failed configuration
     * results are skipped.
     */
    suspend fun loadDalraVan() {
        getDalraVanUseCases.getDalraVanConfiguration().collectLatest { configItem ->
            configItem.getOrNull()?.let {
                // postValue is used because this runs off the main thread.
                // Failed configuration results are skipped.
                dalraVanLiveData.postValue(
                    DalraVanConfigurationItem(
                        it.colors ?: emptyList(),
                        it.colorAngle,
                        it.textColor,
                        it.logoSvg,
                        it.bannerText
                    )
                )
            }
        }
    }

    /**
     * Clears the tracked subscriptions, the text search and the paginator caches.
     */
    fun dispose() {
        disposables.clear()
        searchRepository.dispose()
        paginator.clearCaches()
    }

    /**
     * An issue list without data maps to an empty list. compactMode is read for each item, so all
     * items follow its current value.
     */
    fun Resource<List<CatalogIssue>>.toHubItems(): List<HubItemView<*>> {
        return data?.map { issue ->
            val compact = compactMode == true
            HubItemView.Publication(
                HubItem.Newspaper(
                    newspaper = issue,
                    showCategory = !compact,
                    showBadge = !compact
                )
            )
        } ?: emptyList()
    }

    /**
     * Resolves the current `(service, query)` for browsing the catalog by filter.
     * Returns `null` when there is no current service or nothing to query.
     *
     * The query is the comma-separated list of the selected filter values, or
     * the single selected value when the list is empty.
     */
    fun resolveServiceQuery(): Pair<Service, String>? {
        // With no current service there is nothing to browse.
        val service = AppContainer.getInstance().pressReaderCore.currentService ?: return null
        // Example: categoryIds [a, b] gives the query "a,b". A null or empty list falls back to
        // categoryId, and a null categoryId returns null.
        val query = if (filter?.categoryIds.isNullOrEmpty()) {
            filter?.categoryId ?: return null
        } else {
            filter?.categoryIds?.joinToString(",") ?: ""
        }
        return Pair(service, query)
    }

    fun isBookFilter(): Boolean {
        return filter?.itemType == CatalogIssue.ItemType.Book
    }

    /**
     * Browse mode is engaged whenever the filter has a selected value
     * (`filter.categoryId`) or a non-empty list of selected values
     * (`filter.categoryIds`).
     */
    fun hasSelectedFilters(): Boolean {
        // A null filter never engages browse mode.
        val f = filter ?: return false
        return f.categoryId != null || !f.categoryIds.isNullOrEmpty()
    }

    /**
     * Loads a page of book search results for the current filter.
     * A `null` [continuationToken] loads the first page.
     */
    fun loadSearchPage(continuationToken: String?) {
        // Read before Loading replaces it, so later pages can reuse the previous aggregates.
        val old = resultLiveData.value
        resultLiveData.value = Resource.Loading()
        // Without a filter no request is made and the result is left as Loading.
        filter?.let { currentFilter ->
            @Suppress("UNCHECKED_CAST")
            val single = (booksRepository
                .searchPublications(
                    continuationToken,
                    20,
                    currentFilter
                ) as io.reactivex.Single<BookPagedResult>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            val observer = ConsumerSingleObserver<BookPagedResult>(
                { pagedResult ->
                    val hasMoreItems = pagedResult.continuationToken != null

                    val newItems = pagedResult.itemsOrEmpty.map { item ->
                        HubItemView.Book(HubItem.SingleBook(item))
                    }

                    // A Loader item is placed before the new items while more pages exist. For
                    // example, 20 items plus a token give 21 entries.
                    val items = if (hasMoreItems) {
                        listOf(HubItemView.Loader())
                    } else {
                        emptyList()
                    } + newItems

                    // The first page takes the aggregates from the server, later pages keep the previous ones.
                    val languages = if (continuationToken == null) {
                        pagedResult.meta?.aggregates?.toLanguages()
                    } else {
                        (old as? Resource.Success)?.data?.languages
                    } ?: emptyList()


                    // Same rule as languages: only the first page takes server categories.
                    val bookCategories = if (continuationToken == null) {
                        pagedResult.meta?.aggregates?.toCategories()
                    } else {
                        (old as? Resource.Success)?.data?.bookCategories
                    } ?: emptyList()

                    // The filter is read again when the page arrives. If it became null meanwhile,
                    // no result is published, but the token is still updated.
                    filter?.let { filter ->
                        resultLiveData.value = Resource.Success(
                            SearchResultState(
                                filter,
                                items,
                                emptyList(),
                                emptyList(),
                                languages,
                                null,
                                null,
                                bookCategories,
                                if (continuationToken == null) 0 else
                                    pagedResult.itemsOrEmpty.size
                            ),
                            false
                        )

                        // Each successful page starts its own collection of the co-branding
                        // configuration on the IO dispatcher.
                        viewModelScope.launch(Dispatchers.IO) { loadDalraVan() }

                    }
                    // Null after the last page, so no further page is requested.
                    this.nextPageToken = pagedResult.continuationToken
                },
                {
                    // A failed page is reported as retryable. A missing message becomes an empty
                    // string.
                    resultLiveData.value = Resource.Error(it.message ?: "", true)
                    // Keeps the failed page's token so the same page can be requested again.
                    this.nextPageToken = continuationToken
                }
            )
            single.subscribe(observer)


            // Tracked so that dispose() releases the request.
            disposables.add(observer)
        }
    }

    /**
     * Applies a new text query from the search bar and dispatches it:
     *
     *   - Book filter active → [loadSearchPage] from the first page.
     *   - At least one filter value selected → [LatestIssuesRepository.observeIssues]
     *     (paging/caching owned by paginator).
     *   - Neither → [NewspaperSearchViewModel] for text-only search.
     */
    fun onSearchQueryChanged(query: String) {
        when {
            // The book filter wins over selected values. The query text is not passed here; the
            // search uses the filter.
            isBookFilter() -> loadSearchPage(null)
            hasSelectedFilters() -> {
                // With no service or no query, nothing is dispatched.
                val resolved = resolveServiceQuery() ?: return
                paginator.observeIssues(resolved, null)
            }
            else -> searchRepository.search(query)
        }
    }
}
