/*
 * Posts the first list of a loaded pair as the details view model's regional editions and the
 * second as its supplements, then refreshes bundles with a callback that re-posts the stored
 * newspapers.
 */
package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel
import com.evsanor.pressreader.android.publications.model.HubItem

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class ApplyLoadedLists(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogIssue>
) : Function1<Pair<List<*>, List<*>>, Unit> {
    override fun invoke(result: Pair<List<*>, List<*>>) {
        // These casts are unchecked, so a wrong element type fails only when an item is later
        // read.
        @Suppress("UNCHECKED_CAST")
        viewModel.regionalEditions.postValue(result.first as List<HubItem.Newspaper>)
        @Suppress("UNCHECKED_CAST")
        viewModel.supplements.postValue(result.second as List<HubItem.Newspaper>)
        viewModel.refreshBundles(SetPendingNewspapersRetry(viewModel, newspapers))
    }
}
