/*
 * On a resource update, sets the log tag and logs an info line, then clears the books repository
 * and rebuilds the hub items.
 */
package app.publications.hub

import app.events.ResourceUpdateEvent

class LogAndRefreshOnResourceUpdate(private val viewModel: PublicationsHubViewModel) : Function1<ResourceUpdateEvent, Unit> {
    override fun invoke(event: ResourceUpdateEvent) {
        logging.Logger.tag("BOOK")
        logging.Logger.i("ResourceUrlUpdated | subscribe")
        viewModel.booksRepository.clear()
        viewModel.buildHubItems()
    }
}
