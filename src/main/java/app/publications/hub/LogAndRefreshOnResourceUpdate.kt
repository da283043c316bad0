package app.publications.hub

import app.events.ResourceUpdateEvent

class LogAndRefreshOnResourceUpdate(private val viewModel: PublicationsHubViewModel) : Function1<ResourceUpdateEvent, Unit> {
    override fun invoke(event: ResourceUpdateEvent) {
        p30.a_2.a.n("BOOK")
        p30.a_2.a.f("ResourceUrlUpdated | subscribe")
        // Clearing first means the rebuild cannot reuse book items from before the update.
        viewModel.booksRepository.clear()
        viewModel.buildHubItems()
    }
}
