/*
 * Handles the latest-issues result for one slot of a PublicationsSearchViewModel. Errors are
 * rewrapped with the connection error text. Data becomes a search state, and the mapped resource
 * goes to searchResult on error or to the slot's live data otherwise. The shared successFlag makes
 * searchResult receive a success at most once, when every slot holds a Success.
 */
package app.publications.hub

import app.publications.hub.SearchResultVM as SearchResultState
import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItemView
import kotlin.jvm.internal.Ref

/**
 * Transforms the catalog result for a single newspaper into display items and publishes
 * them to the corresponding live data slot.
 */
class HubSectionsBuilder(
    private val controller: PublicationsSearchViewModel,
    private val disposables: io.reactivex.disposables.CompositeDisposable,
    private val slotIndex: Int,
    private val successFlag: Ref.BooleanRef
) : (Resource<List<CatalogIssue>>) -> Unit {

    override fun invoke(incoming: Resource<List<CatalogIssue>>) {
        // An error keeps its retryable flag but takes the connection error message. Loading and
        // Success pass through unchanged.
        val resource = when (incoming) {
            is Resource.Error -> Resource.errorFrom(
                incoming,
                controller.resourcesManager.getString(R.string.error_connection),
                incoming.retryable
            )
            else -> incoming
        }

        // Missing data or a null controller filter gives a null state. A stale resource gets a
        // Loader placed before its publication items.
        val searchState = resource.data?.let { issues ->
            SearchResultState(
                filter = controller.filter ?: return@let null,
                ungroupedTopNews = resource
                    .takeIf { it.stale }
                    ?.let { listOf(HubItemView.Loader()) }
                    .orEmpty() +
                    controller.toPublicationItems(resource, false),
                groupedTopNews = emptyList(),
                categoryNews = emptyList(),
                others = emptyList()
            )
        }

        val mapped = resource.map(searchState)

        when (mapped) {
            is Resource.Error -> {
                // Disposes every subscription in the shared composite before the error is
                // reported.
                disposables.clear()
                controller.searchResult.k(mapped)
            }
            else -> {
                // The slot title comes from the first issue. A null data list gives an empty
                // title.
                controller.titles[slotIndex] = incoming.data?.get(0)?.title ?: ""
                controller.latestIssuesLiveDataList[slotIndex].k(mapped)
                // With three slots, searchResult fires only after the third Success arrives, and
                // it carries that last slot's mapped value.
                if (controller.latestIssuesLiveDataList.all { it.d() is Resource.Success }) {
                    if (!successFlag.element) {
                        successFlag.element = true
                        controller.searchResult.k(mapped)
                    }
                }
            }
        }
    }
}
