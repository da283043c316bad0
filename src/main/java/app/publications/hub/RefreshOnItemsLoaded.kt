/*
 * On any resource update, refreshes the books repository without clearing it or rebuilding hub
 * items.
 */
package app.publications.hub

import app.events.ResourceUpdateEvent

class RefreshOnItemsLoaded(private val viewModel: PublicationsHubViewModel) : Function1<ResourceUpdateEvent, Unit> {
    override fun invoke(event: ResourceUpdateEvent) {
        viewModel.booksRepository.refresh()
    }
}
