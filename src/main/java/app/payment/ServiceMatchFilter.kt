package app.payment

import app.reader.toolbar.ServicePair

/** With no service on the issue every pair matches; otherwise pairs match by service name. */
class ServiceMatchFilter(private val viewModel: PurchaseViewModel) : (ServicePair) -> Boolean {
    override fun invoke(pair: ServicePair): Boolean {
        val service = viewModel.issueResponse.service
        return service == null || pair.first?.name == service.name
    }
}
