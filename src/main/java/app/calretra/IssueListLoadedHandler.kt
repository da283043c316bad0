/*
 * Applies a loaded issue list to the view model's view state. It records a thumbnail query, takes
 * the first issue as both current and latest, and sets the selected date from it if none was
 * chosen. It then follows a redirect to another title and looks up services for the issue.
 */
package app.calretra

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import app.access.OrderHelper
import app.remote.ImageUrlFetcher

class IssueListLoadedHandler(private val viewModel: CalreTraViewModel,
                             private val filter: NewspaperFilter) : (List<CatalogIssue>) -> Unit {

    override fun invoke(items: List<CatalogIssue>) {
        with(viewModel.viewState) {
            // Blocks until the fetch completes; without a service in the view state, the service
            // manager's default is used.
            viewModel.lastQuery = ImageUrlFetcher.fetchThumbnailUrls(service
                    ?: viewModel.serviceManager.defaultService())
                    .blockingGet() as String?
            currentIssue = if (items.isEmpty()) null else items.get(0)
            // An empty list leaves currentIssue null, skips every step below and leaves
            // latestIssue as it was.
            currentIssue?.let {
                latestIssue = it
                if (issueDate.issueDate == null && it.issueDate != null) {
                    viewModel.setSelectedDate(IssueDateInfo(it.issueDate))
                }
                // A redirect replaces latestIssue with the first issue found for the redirect cid,
                // or with null if none is found; the filter passed in is changed in place.
                if (currentIssue!!.hasRedirect()) {
                    filter.cid = currentIssue!!.redirectCid
                    val response = viewModel.newspaperAdapter.getNewspapers(filter, null)
                    latestIssue = if (response.isEmpty()) null else response.get(0)
                }
                @Suppress("UNCHECKED_CAST")
                OrderHelper.findServicesForIssue(currentIssue!!, service, history as java.util.AbstractList<Service>?, issueDate)
            }
        }
    }
}
