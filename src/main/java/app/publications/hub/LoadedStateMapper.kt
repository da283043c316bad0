/*
 * Turns a catalog-issue load result into the search-result state that the publications list
 * observes. Errors get the connection-error text, the issues become hub rows built by the view
 * model, and the view model's current filter wraps them before the result is written to the given
 * live data.
 */
package app.publications.hub

import app.publications.hub.SearchResultVM as SearchResultState
import androidx.lifecycle.MutableLiveData
import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItemView

class LoadedStateMapper(
    private val viewModel: PublicationsListViewModel,
    private val resultLiveData: MutableLiveData<Resource<SearchResultState>>
) : Function1<Resource<List<CatalogIssue>>?, Unit> {

    override fun invoke(result: Resource<List<CatalogIssue>>?) {
        // The result must not be null, because the !! after this when throws on it.
        val resource = when {
            // An error keeps its retryable flag but shows the connection-error text.
            result is Resource.Error -> Resource.errorFrom(
                result,
                viewModel.resourcesManager.resolveString(R.string.error_connection),
                result.retryable
            )
            else -> result
        }!!
        val data = resource.data?.let {
            val items = with(viewModel) { resource.toHubItems() }
            // A stale result puts one loader row ahead of the items, so three stale issues give
            // four rows.
            val withLoader = if (resource.stale) {
                listOf(HubItemView.Loader()) + items
            } else {
                items
            }
            // Without a filter there is no state, so the published resource carries null data.
            viewModel.filter?.let { filter ->
                SearchResultState(
                    filter = filter,
                    newspapers = withLoader,
                    categories = emptyList(),
                    countries = emptyList(),
                    languages = emptyList()
                )
            }
        }
        @Suppress("UNCHECKED_CAST")
        resultLiveData.value = resource.map(data) as Resource<SearchResultState>
    }
}
