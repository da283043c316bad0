/*
 * Keeps a service pair when no service is selected yet, or when its first entry has the selected
 * service's name.
 */
package velmelio

import app.reader.toolbar.ServicePair

class MatchesServiceFilter(
    private val viewModel: VelmeLioViewModel,
) : (ServicePair) -> Boolean {
    override fun invoke(p1: ServicePair): Boolean =
        viewModel.issuesResponse.service.let { service -> service == null || p1.first.name == service.name }
}
