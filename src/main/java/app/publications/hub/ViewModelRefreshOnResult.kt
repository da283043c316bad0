/*
 * Rebuilds the hub items on every resource emission, whatever its state or data.
 */
package app.publications.hub

import app.access.Resource

class ViewModelRefreshOnResult(private val viewModel: PublicationsHubViewModel) : (Resource<*>) -> Unit {
    override fun invoke(value: Resource<*>) {
        viewModel.buildHubItems()
    }
}
