/*
 * Passed by ApplyLoadedLists to refreshBundles; when invoked, it sets wasBackgrounded and posts
 * the stored issues to latestIssues as a Success with false.
 */
package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class SetPendingNewspapersRetry(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogIssue>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.wasBackgrounded.set(true)
        viewModel.latestIssues.postValue(Resource.Success(newspapers, false))
    }
}
