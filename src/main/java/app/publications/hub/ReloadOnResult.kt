/*
 * Rebuilds the hub items on every resource result, ignoring its content.
 */
package app.publications.hub

import app.access.Resource

class ReloadOnResult(private val viewModel: PublicationsHubViewModel) :
    Function1<Resource<*>, Unit> {
    override fun invoke(result: Resource<*>) {
        viewModel.buildHubItems()
    }
}
