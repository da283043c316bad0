/*
 * Sets wasBackgrounded to true, then posts the stored issues to latestIssues as a Success resource
 * with false as its second argument.
 */
package app.publications.hub

import app.publications.hub.PublicationViewModel as PublicationDetailsViewModel

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class SetPendingNewspapersAction(
    private val viewModel: PublicationDetailsViewModel,
    private val newspapers: List<CatalogIssue>
) : Function0<Unit> {
    override fun invoke() {
        viewModel.wasBackgrounded.set(true)
        viewModel.latestIssues.postValue(Resource.Success(newspapers, false))
    }
}
