/*
 * Rebuilds the hub items on a Resource event, ignoring its contents.
 */
package app.publications.hub

import app.access.Resource

class RefreshOnLoadError(private val viewModel: PublicationsHubViewModel) : Function1<Resource<*>, Unit> {
    override fun invoke(event: Resource<*>) {
        viewModel.buildHubItems()
    }
}
