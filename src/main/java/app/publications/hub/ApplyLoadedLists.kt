package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class ApplyLoadedLists(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogIssue>
) : Function1<Pair<List<*>, List<*>>, Unit> {
    /**
     * Posts the first list as regional editions and the second as supplements, then refreshes
     * bundles.
     */
    override fun invoke(result: Pair<List<*>, List<*>>) {
        viewModel.regionalEditions.postValue(result.first)
        viewModel.supplements.postValue(result.second)
        viewModel.refreshBundles(SetPendingNewspapersRetry(viewModel, newspapers))
    }
}
