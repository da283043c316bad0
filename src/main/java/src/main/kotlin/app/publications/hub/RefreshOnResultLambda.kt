/*
 * Rebuilds the hub items for every resource result, regardless of its state.
 */
package app.publications.hub

import app.access.Resource

class RefreshOnResultLambda(
    private val viewModel: PublicationsHubViewModel,
) : (Resource<*>) -> Unit {
    override fun invoke(it: Resource<*>) {
        viewModel.buildHubItems()
    }
}
