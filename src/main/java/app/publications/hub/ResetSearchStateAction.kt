/*
 * Sets the hub items state back to Loading on each ServiceFlag event and discards the flag.
 */
package app.publications.hub

import app.access.Resource
import app.reader.toolbar.ServiceFlag

class ResetSearchStateAction(private val viewModel: PublicationsHubViewModel) : (ServiceFlag) -> Unit {
    override fun invoke(value: ServiceFlag) {
        viewModel.itemsState.value = Resource.Loading()
    }
}
