/*
 * When a section view is bound, asks the section model's issues cache to load all issues for this
 * category and the current service. This happens only if the model has cids and ServiceHolder
 * returns a service.
 */
package app.publications5

import app.billing.tasks.ServiceHolder
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

internal class PublicationsSectionCallback(
    private val presenter: PublicationsIssuesAdapter,
    private val categoryId: String
) : PublicationsSectionView.Listener {
    override fun onSectionBound(sectionView: PublicationsSectionView) {
        val vm = presenter.sections
        if (vm.getCids().isNotEmpty()) {
            ServiceHolder.get()?.let {
                vm.issuesCache.loadAllIssuesIfNeeded(Pair(it, categoryId))
            }
        }
    }
}
