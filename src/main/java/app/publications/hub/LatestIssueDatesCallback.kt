package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

/** Hands the latest issue dates, once loaded, to the publication screen. */
class LatestIssueDatesCallback(private val viewModel: PublicationViewModel) : (Resource<List<CatalogIssue>>) -> Unit {
    override fun invoke(resource: Resource<List<CatalogIssue>>) {
        viewModel.onLatestIssues(resource)
    }
}
