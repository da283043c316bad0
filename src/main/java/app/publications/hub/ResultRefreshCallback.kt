package app.publications.hub

import app.reader.toolbar.ToolbarEvent

// Rebuilds hub items when an event arrives.
class ResultRefreshCallback(private val viewModel: PublicationsHubViewModel) : Function1<ToolbarEvent, Unit> {
    /**
     * The event is ignored; any event triggers a full rebuild.
     */
    override fun invoke(event: ToolbarEvent) {
        viewModel.buildHubItems()
    }
}
