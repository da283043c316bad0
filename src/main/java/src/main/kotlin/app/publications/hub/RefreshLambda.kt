/*
 * Rebuilds the hub items whenever any resource update arrives, ignoring its value.
 */
package app.publications.hub

import app.access.Resource

class RefreshLambda(
    private val viewModel: PublicationsHubViewModel,
) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        viewModel.buildHubItems()
    }
}
