/*
 * Only a successful resource with at least one issue goes on to the two section loads, run in
 * parallel for the first issue; every other outcome, including a failed load, posts the resource
 * unchanged, so latestIssues always gets a value.
 */
package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

/**
 * Receives a publication's latest issues: with issues, loads the newest one's regional editions
 * and supplements and hands both lists on (ApplyLoadedLists); otherwise posts the resource as is.
 */
class LatestIssuesCallback(private val viewModel: PublicationViewModel) : (Resource<List<CatalogIssue>>) -> Unit {

    override fun invoke(resource: Resource<List<CatalogIssue>>) {
        val issues = resource.data
        val issue = issues?.firstOrNull()
        // An error, a loading state or a success with an empty or null list takes this path: for
        // example, Success with [] has no first issue.
        if (resource !is Resource.Success || issues == null || issue == null) {
            viewModel.latestIssues.postValue(resource)
            return
        }
        // Kept in subDisposables so that the pending zip is disposed together with the view
        // model's other subscriptions.
        viewModel.subDisposables.add(
            Single.zip(
                viewModel.loadNewspapers(issue, PublicationViewModel.SectionType.REGIONAL_EDITIONS),
                viewModel.loadNewspapers(issue, PublicationViewModel.SectionType.SUPPLEMENTS),
                BiFunction<List<*>, List<*>, Pair<List<*>, List<*>>> { regional, supplements ->
                    CombineSupplementsAndRegional(regional, supplements)
                }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ApplyLoadedLists(viewModel, issues)(it) }, { viewModel.latestIssues.postValue(resource) })
        )
    }
}
