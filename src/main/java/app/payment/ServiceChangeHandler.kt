package app.payment

import app.reader.toolbar.ServicePair

/** Puts the pair's (changed) service on the issue and reloads the payment options for it. */
class ServiceChangeHandler(private val viewModel: PurchaseViewModel) : (ServicePair) -> Unit {
    override fun invoke(pair: ServicePair) {
        viewModel.issueResponse.service = pair.first
        viewModel.onIssueRequested(true)
    }
}
