package app.publications.hub

import app.access.Resource

// Rebuilds the hub items when a resource update arrives.
class ItemSelectedCallback(private val viewModel: PublicationsHubViewModel) : Function1<Resource<Any>, Unit> {
    /**
     * Whatever the resource holds, every update triggers a rebuild.
     */
    override operator fun invoke(it: Resource<Any>) {
        viewModel.buildHubItems()
    }
}
