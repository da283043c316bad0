/*
 * Ignores the service pair it receives and reloads the latest issues through the details
 * fragment's view model.
 */
package app.publications2

import app.reader.toolbar.ServicePair

class RefreshViewModelAction(private val hubFragment: PublicationDetailsFragment) : (ServicePair) -> Unit {
    override fun invoke(p1: ServicePair) {
            with(hubFragment) {
                viewModel.loadLatestIssues()
            }
        }

}
