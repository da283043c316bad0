/*
 * Rebuilds the hub items on each state result, whatever its status.
 */
package app.publications.hub

import app.access.Resource

class ReloadOnStateResult(private val viewModel: PublicationsHubViewModel) :
    Function1<Resource<*>, Unit> {
    override fun invoke(result: Resource<*>) {
        viewModel.buildHubItems()
    }
}
