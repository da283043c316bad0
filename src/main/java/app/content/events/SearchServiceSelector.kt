/*
 * Ignores its argument and sets the selected service on a filter from buildFilter. It then reruns
 * the search when that filter's search text is non-empty, and does nothing when no service is
 * selected.
 */
package app.content.events

import app.billing.tasks.ServiceHolder
import app.reader.toolbar.ServiceChangedEvent

class SearchServiceSelector(private val viewModel: PublicationsSearchViewModel): (Any?) -> Unit {
    override fun invoke(event: Any?) {
        // Update selected service
        val selectedService = ServiceHolder.getSelectedService()
        if (selectedService != null) {
            with(viewModel) {
                buildFilter().setService(selectedService)
                buildFilter().searchText?.let { query ->
                    if (query.isNotEmpty()) {
                        searchRepository.search(query)
                    }
                }
            }
        }
    }

}
