/*
 * Rebuilds the hub items on every ServicePair event and does not read the pair.
 */
package app.publications.hub

import app.reader.toolbar.ServicePair

class RefreshOnEventAction(private val viewModel: PublicationsHubViewModel) : (ServicePair) -> Unit {
    override fun invoke(value: ServicePair) {
        viewModel.buildHubItems()
    }
}
