/*
 * Rebuilds the hub items on each event result, whatever its value, null included.
 */
package app.publications.hub

import app.events.Event as EventResult

class ReloadOnEventResult(private val viewModel: PublicationsHubViewModel) :
    Function1<EventResult?, Unit> {
    override fun invoke(result: EventResult?) {
        viewModel.buildHubItems()
    }
}
