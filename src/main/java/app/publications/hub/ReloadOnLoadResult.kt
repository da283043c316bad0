/*
 * Rebuilds the hub items on each load result, whatever its status.
 */
package app.publications.hub

import app.access.Resource

class ReloadOnLoadResult(private val viewModel: PublicationsHubViewModel) :
    Function1<Resource<*>, Unit> {
    override fun invoke(result: Resource<*>) {
        viewModel.buildHubItems()
    }
}
