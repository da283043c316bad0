/*
 * Rebuilds the hub items on each Flag event and ignores the flag's value.
 */
package app.publications.hub

import app.reader.trial.Flag

class ModelRefreshOnEvent(private val viewModel: PublicationsHubViewModel) : (Flag) -> Unit {
    override fun invoke(value: Flag) {
        viewModel.buildHubItems()
    }
}
