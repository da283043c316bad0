/*
 * Rebuilds the hub items for any Resource event, whatever its state or data.
 */
package app.publications.hub

import app.access.Resource

class RefreshOnLoadComplete(private val viewModel: PublicationsHubViewModel) : Function1<Resource<*>, Unit> {
    override fun invoke(event: Resource<*>) {
        viewModel.buildHubItems()
    }
}
