/*
 * Runs publication searches for a text query and publishes their progress and results through
 * resultsLiveData. Text pushed to queryStream is debounced and handed to SearchQueryObserver,
 * which either resets the results to Idle or calls search. The search runs a clone of the current
 * filter that carries the query and posts a Loading value. It then gathers publications,
 * countries, categories, languages, optional regions and sponsored items inside one mapped
 * repository call. Each new search cancels the previous one, and a result is applied only while
 * the Loading value that search set is still current.
 */
package app.catalog5

import catalog.Country
import androidx.lifecycle.MutableLiveData
import app.access.toLoading
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.moveMatchingToFront
import com.evsanor.pressreader.android.core.catalog.sortPublications
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import app.di4.AppContainer
import featured2.FeaturedContentRepository2
import app.dralalia.MirovikManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.access.Resource
import app.search.ui.SearchParams
import app.access.toLoading
import java.util.concurrent.TimeUnit

class NewspaperSearchViewModel(
    val regionsEnabled: Boolean = false,
    val clearFilterOnEmpty: Boolean = false,
    private val featuredRepository: FeaturedContentRepository2,
) {
    /**
     * Each value reaches SearchQueryObserver on the main thread once no new text has arrived for
     * 300 ms.
     */
    val queryStream = PublishSubject.create<String>()
    private val repository by lazy(CatalogSupplier)
    private val promoLazy = lazy { AppContainer.instance().localeProvider }

    /**
     * These three constants are true, so every search also fetches countries, categories and
     * languages.
     */
    private val loadNewspapers = true
    private val loadIssues = true
    private val loadHotSpots = true
    /**
     * Each search replaces this with the request it ran. SearchQueryObserver compares its
     * searchText with new text to skip repeats.
     */
    var filter = createAllFilter()
    private val queryDisposable: Disposable?
    var searchSubscription: Disposable? = null
    /**
     * Starts as Idle(false). A search sets it to Loading, then to Success or an error, and the
     * observer resets it to Idle.
     */
    val resultsLiveData = MutableLiveData<Resource<PublicationsSearchResult>?>()

    init {
        resultsLiveData.value = Resource.Idle(false)

        queryDisposable = queryStream.hide()
            .debounce(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchQueryObserver(this))
    }

    /**
     * Cancels the debounced query subscription and any running search, leaving searchSubscription
     * null.
     */
    fun dispose() {
        queryDisposable?.dispose()

        searchSubscription?.dispose()
        searchSubscription?.let {
            it.dispose()
            searchSubscription = null
        }
    }

    /** The results under the name the search screens read. */
    val publicationsResult get() = resultsLiveData

    /**
     * Searches for the text of the screen's debounced query. Every call here starts a new
     * request, so newQuery (true from the search screen) changes nothing.
     */
    fun search(params: SearchParams, newQuery: Boolean) = search(params.query.text.orEmpty())

    /**
     * If neither the filter nor the core has a service, the call returns before the filter or the
     * LiveData changes.
     */
    fun search(query: String) {
        val service = if (filter.services.isNotEmpty()) {
            filter.services.first()
        } else {
            AppContainer.instance().pressReaderCore.currentService ?: return
        }

        val request = filter.clone()
        request.searchText = query

        // Favorites searches keep every service of the filter. Other modes are narrowed to the one
        // chosen service.
        if (filter.type == NewspaperFilter.Mode.Favorites) {
            request.services = filter.services
        } else {
            request.setService(service)
        }

        filter = request

        // Cancelling the previous search keeps its result from reaching the LiveData.
        searchSubscription?.let {
            it.dispose()
            searchSubscription = null
        }

        val cachedValue = resultsLiveData.value
        var loadRequest: Resource.Loading<PublicationsSearchResult>? = null
        // When the LiveData holds null, no Loading is posted and loadRequest stays null. The
        // result is then applied only if the value is still null.
        if (cachedValue != null) {
            loadRequest = cachedValue.toLoading()
            resultsLiveData.value = loadRequest
        }

        // The remaining lookups run inside map after the newspapers arrive, on whatever thread the
        // repository's stream emits.
        val repositoryRequest = repository.getNewspapers(request)

        var results = repositoryRequest.map { newspapers ->
            val newspaperSearches = if (loadNewspapers) repository.getCountries(request) else emptyList()

            val issueSearches = if (loadIssues) repository.getCategories(request, false, false) else emptyList()

            val hotSpots = if (loadHotSpots) repository.getLanguages(request) else emptyList()

            // Regions are built only when regionsEnabled is set and the request has a country;
            // otherwise regionInfo is null.
            val regionInfo = if (regionsEnabled) {
                var result: RegionsInfo? = null
                var regionRequest = request
                if (regionRequest.country != null) {
                    var hotZones =
                        AppContainer.instance().sessionStore.getCategories(regionRequest, true, false)

                    // A single zone without a chosen category is replaced by its own sub-zones
                    if (hotZones.size == 1 && regionRequest.category == null) {
                        regionRequest = regionRequest.clone()
                        regionRequest.category = hotZones[0]
                        hotZones = AppContainer.instance().sessionStore.getCategories(regionRequest, true, false)
                    }

                    // Example: a country with one zone and no category gets that zone as its
                    // category, and the zone's sub-zones are fetched. Three sub-zones give a
                    // RegionsInfo titled with the zone's name and holding three options. Zero or
                    // one sub-zone gives null.
                    if (hotZones.size > 1) {
                        val title =
                            regionRequest.category?.displayName ?: regionRequest.country?.name ?: ""

                        val options = mutableListOf<Region>()
                        for (miroVik in hotZones) {
                            // Each option carries its own filter, narrowed to that zone and keyed
                            // "region." plus the zone slug.
                            val zoneRequest = regionRequest.clone()
                            zoneRequest.category = miroVik
                            zoneRequest.setTitle(miroVik.displayName)
                            zoneRequest.sourceType = regionRequest.type
                            zoneRequest.setKey("region." + miroVik.slug)
                            options.add(
                                Region(
                                    miroVik.displayName,
                                    miroVik.level,
                                    zoneRequest
                                )
                            )
                        }

                        val regionsInfo = RegionsInfo(title, options)
                        result = regionsInfo
                    }
                }
                result
            } else {
                null
            }

            // Sponsored items are fetched only when the app info enables them.
            val sponsored =
                if (AppContainer.instance().appInfo.sponsored.enabled) {
                    repository.getCategories(request, false, true)
                } else {
                    emptyList()
                }

            val publications = mutableListOf<CatalogIssue>()
            var sorted = sortPublications(newspapers, request.sort, request.cids)
            // When local promotion is configured for this item type, items matching the mirovik
            // product codes move ahead of the sorted order.
            if (request.itemType == CatalogIssue.ItemType.Magazine && PubHubConfiguration.isPromoteLocals(
                    Type.TopMagazines
                )
            ||
                request.itemType == CatalogIssue.ItemType.Newspaper && PubHubConfiguration.isPromoteLocals(
                    Type.TopNewspapers
                )
            ) {
                // If no country is detected, the sorted order is kept. Otherwise items matching
                // the detected country code are moved ahead.
                sorted = Country.detectCountry()?.code?.let { moveMatchingToFront(it, sorted) } ?: sorted
            }
            publications.addAll(sorted)

            // Featured items are appended after the sorted list, so they are not sorted with it.
            if (request.type == NewspaperFilter.Mode.FeaturedByHotSpot) {
                for (item in featuredRepository.getFilteredPublications(request)) {
                    publications.add(CatalogIssue.fromDocument(item))
                }
            }

            PublicationsSearchResult(
                request,
                Resource.Success(publications, false),
                newspaperSearches,
                issueSearches,
                hotSpots,
                regionInfo,
                sponsored,
            )
        }

        results = results.observeOn(AndroidSchedulers.mainThread())

        searchSubscription = results.subscribe(
            { searchResults ->
                if (resultsLiveData.value == loadRequest) {
                    resultsLiveData.value = Resource.Success(searchResults, false)
                }
            },
            { _ ->
                if (resultsLiveData.value == loadRequest) {
                    // The Loading value is turned into an error resource through errorFrom.
                    val cached = resultsLiveData.value
                    resultsLiveData.value = cached?.let { Resource.errorFrom(it, "", true) }
                }
            }
        )
    }
}
