/*
 * Holds state for searching publications: either a plain text search or, when content ids are
 * given, loading the latest issues for each of them through a shared issue cache. Each content id
 * is resolved to its first session service, and the service-id pair keys the cache; the current
 * state of that key decides whether to start, refresh or leave the load. Issue lists are mapped to
 * hub publication items, and clearing the model disposes subscriptions, the search repository and
 * the caches.
 */
package app.publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.access.Resource
import app.access.StringResolver
import app.access.isIdle
import app.access.isLoading
import app.catalog.filterpopup.BaseFilterArgs
import app.catalog5.LatestIssuesRepository
import app.catalog5.NewspaperSearchViewModel
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable
import app.publications.hub.SearchResultVM as SearchResultState

class PublicationsSearchViewModel(
    val resourcesManager: StringResolver,
    val searchRepository: NewspaperSearchViewModel
) : ViewModel(), HubFilterSource {

    private val disposables = CompositeDisposable()
    private val enabled = true
    private val filterCountries by lazy { listOfNotNull(searchRepository.filter.country) }
    var lastQuery: String = ""

    val issuesCache =
        LatestIssuesRepository(8)

    private val uiState = MutableLiveData<BaseFilterArgs>()

    private val events =
        MutableLiveData<HubFilterSource.FilterData>()

    var searchQuery: String? = null

    private var selectedIds: List<String>? = null
    var filter: NewspaperFilter? = null
    /**
     * Must be set before loadLatestIssues, getCids or titles is used. The JvmName keeps its getter
     * from clashing with getCids() on the JVM.
     */
    @get:JvmName("cidsList")
    lateinit var cids: List<String>
    /** One section title a cid, filled as each section's issues arrive. */
    val titles: MutableList<String> by lazy { MutableList(cids.size) { "" } }
    lateinit var latestIssuesLiveDataList: List<MutableLiveData<Resource<SearchResultState>>>
    lateinit var searchResult: LiveData<Resource<SearchResultState>>

    fun loadLatestIssues(query: String) {
        // No content ids means a plain text query instead of per-id issue loads.
        if (cids.isEmpty()) {
            searchRepository.search(query)
            return
        }

        for (cid in cids) {
            val service = AppContainer.instance.sessionStore
                .findServices(null, cid)
                .items()
                .firstOrNull() ?: continue

            val key = service to cid

            // A load already running is left alone, an idle key starts observing, and any other
            // state asks the cache to reload if needed.
            val issues = issuesCache.getSubject(key).value
            when {
                issues.isLoading() -> {
                    // ignore
                }

                issues.isIdle() -> {
                    issuesCache.observeIssues(key, null)
                }

                else -> {
                    issuesCache.loadAllIssuesIfNeeded(key)
                }
            }
        }
    }

    fun getCids(): List<String> = cids

    /**
     * Null data yields an empty list.
     */
    fun toPublicationItems(resource: Resource<List<CatalogIssue>>, showDate: Boolean): List<HubItemView<*>> =
        resource.data?.map { HubItemView.Publication(HubItem.Newspaper(it, showDate = showDate, isStackable = true, isViewable = true)) }
            .orEmpty()


    override val filterLiveData: MutableLiveData<HubFilterSource.FilterData> get() = events

    override fun observeState(): MutableLiveData<BaseFilterArgs> = uiState

    override fun onCleared() {
        disposables.clear()
        searchRepository.dispose()
        issuesCache.clearCaches()
    }
}
