/*
 * Rebuilds the hub items on each toolbar event, whatever the event.
 */
package app.publications.hub

import app.reader.toolbar.ToolbarEvent

class RefreshOnEventLambda(
    private val viewModel: PublicationsHubViewModel,
) : (ToolbarEvent) -> Unit {
    override fun invoke(it: ToolbarEvent) {
        viewModel.buildHubItems()
    }
}
