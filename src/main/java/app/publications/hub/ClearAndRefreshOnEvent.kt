/*
 * On each ServicePair event, empties the books repository first, then rebuilds the hub items.
 */
package app.publications.hub

import app.reader.toolbar.ServicePair

class ClearAndRefreshOnEvent(private val viewModel: PublicationsHubViewModel) : Function1<ServicePair, Unit> {
    override fun invoke(it: ServicePair) {
        viewModel.booksRepository.clear()
        viewModel.buildHubItems()
    }
}
