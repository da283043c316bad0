/*
 * Stores the first element of the chosen service pair as the issue's service.
 */
package velmelio

import app.reader.toolbar.ServicePair

class SetServiceLambda(
    private val viewModel: VelmeLioViewModel,
) : (ServicePair) -> Unit {
    override fun invoke(p1: ServicePair) {
        viewModel.issuesResponse.service = p1.first
    }
}
