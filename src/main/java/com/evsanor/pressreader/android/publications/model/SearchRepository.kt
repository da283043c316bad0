/*
 * Runs a debounced publication search and exposes its state through LiveData. Queries pushed into
 * a processor are debounced by 300 ms and handled on the main thread. An empty query cancels the
 * running load and resets the result, while a changed query clones the filter with the new text
 * and service and starts a load. The load fetches newspapers and, per the need flags, countries,
 * categories, languages and regions, then posts success or error only if its own loading state is
 * still current.
 */
package com.evsanor.pressreader.android.publications.model

import androidx.lifecycle.MutableLiveData
import app.access.toLoading
import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import services.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.createAllFilter as newSearchFilter
import com.evsanor.pressreader.android.core.catalog.sortPublications
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchRepository(
    val needRegions: Boolean = false,
    val needCountries: Boolean = true,
    val needCategories: Boolean = true,
    val needLanguages: Boolean = true,
    val keepFilterOnClear: Boolean = false
) {

    /**
     * Only the debounced subscription made in init consumes these queries.
     */
    private val searchProcessor: PublishProcessor<String> = PublishProcessor.create()

    private val newspaperProvider by lazy { ServiceLocator.getInstance().newspaperDao }
    var searchFilter: NewspaperFilter = newSearchFilter()
    private var searchProcessorSubscription: Disposable? = null
    private var searchSubscription: Disposable? = null
    val searchResult = MutableLiveData<Resource<SearchResult>>().apply {
        value = Resource.Idle()
    }

    init {
        // Nothing subscribes again later, so after clear() any call to search() is ignored.
        subscribeOnSearchProcessor()
    }

    private fun subscribeOnSearchProcessor() {
        searchProcessorSubscription =
            searchProcessor.debounce(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { query ->
                    if (query.isEmpty()) {
                        cancelSearchIfNeeded()
                        // With this flag the other filter choices survive an empty query and only
                        // the text is dropped.
                        if (keepFilterOnClear) {
                            searchFilter.searchText = null
                            searchResult.value = Resource.Idle()
                        } else {
                            clearResult()
                        }
                    } else if (searchFilter.searchText != query) {
                        loadNewspapers(query)
                    }
                })
    }

    fun search(query: String) = searchProcessor.onNext(query)

    fun clear() {
        // Stops both the query pipeline and any running load.
        searchProcessorSubscription?.dispose()
        searchProcessorSubscription = null
        cancelSearchIfNeeded()
    }

    fun cancelSearchIfNeeded() {
        if (searchSubscription != null) {
            searchSubscription?.dispose()
            searchSubscription = null
        }
    }

    /**
     * The filter is reset every time, but true is returned only when the state really moved from
     * non-Idle to Idle.
     */
    fun clearResult(): Boolean {
        searchFilter = newSearchFilter()
        val prev = searchResult.value
        if (prev !is Resource.Idle) {
            searchResult.value = Resource.Idle()
            return true
        }
        return false
    }

    fun loadNewspapers(query: String) {
        // A service already in the filter wins over the current service; if both are null the load
        // is skipped and the filter is left unchanged.
        val service = if (searchFilter.services.any()) {
            searchFilter.services.first()
        } else {
            ServiceLocator.getInstance().getServiceManager().getCurrentService()
        } ?: return
        // Working on a clone leaves the old filter untouched until the new one is complete.
        val newFilter = searchFilter.clone().apply {
            searchText = query
            setService(service)
        }
        searchFilter = newFilter
        cancelSearchIfNeeded()
        // The value starts as Idle and is only ever set to non-null resources, so the assertion
        // holds.
        val prev = searchResult.value!!
        // This exact instance is kept so the callbacks can tell whether a newer load or a reset
        // has replaced it.
        val loading = prev.toLoading()
        searchResult.value = loading
        searchSubscription = newspaperProvider.getNewspapers(newFilter)
            .map { newspapers ->
                val countries = if (needCountries) {
                    newspaperProvider.getCountries(newFilter)
                } else {
                    emptyList()
                }
                val categories = if (needCategories) {
                    newspaperProvider.getCategories(newFilter)
                } else {
                    emptyList()
                }
                val languages = if (needLanguages) {
                    newspaperProvider.getLanguages(newFilter)
                } else {
                    emptyList()
                }
                // Regions are built only when a country is selected.
                val regionData = if (needRegions && newFilter.country != null) {
                    buildRegionsList(newFilter)
                } else {
                    null
                }

                SearchResult(
                    newFilter,
                    Resource.Success(sortPublications(newspapers, newFilter.sort, null)),
                    countries,
                    categories,
                    languages,
                    regionData
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<SearchResult> { result ->
                if (searchResult.value == loading) {
                    // A result arriving after a newer load or a reset no longer matches loading
                    // and is dropped.
                    searchResult.value = Resource.Success(result)
                }

            }, Consumer<Throwable> { error ->
                if (searchResult.value == loading) {
                    // The error is derived from the loading state that is still current.
                    searchResult.value = searchResult.value!!.toError("", true)
                }
            })
    }

    private fun buildRegionsList(filter: NewspaperFilter): RegionsInfo? {

        var list = ServiceLocator.getInstance().newspaperDao.getCategories(filter, true, false)
        val filterNew: NewspaperFilter
        // With a single region and none selected, list the regions inside it
        if (list.size == 1 && filter.region == null) {
            filterNew = filter.clone()
            filterNew.region = list[0]
            list = ServiceLocator.getInstance().newspaperDao.getCategories(filterNew, true, false)
        } else {
            filterNew = filter
        }

        // Fewer than two entries, even after drilling into a single region, gives null.
        if (list.size > 1) {
            // The header falls back from the region name to the country name and then to an empty
            // string.
            val header = filterNew.region?.name ?: filterNew.country?.name ?: ""
            val regions = mutableListOf<Region>()
            list.forEach { r ->
                val newFilter = filterNew.clone()
                newFilter.region = r
                newFilter.setTitle(r.name)
                // The source type is copied from the filter's type for each region filter.
                newFilter.sourceType = filterNew.type
                // For example, slug "ontario" gives the key "region.ontario".
                newFilter.setKey(buildString { append("region.").append(r.slug) })
                regions.add(Region(r.name, r.level, newFilter))
            }

            return RegionsInfo(header, regions)
        }
        return null
    }

    /**
     * Reads the text of the last started load, or an empty string after a reset.
     */
    val searchQuery: String
        get() = searchFilter.searchText ?: ""
}
