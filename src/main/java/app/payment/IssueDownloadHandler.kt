package app.payment

import app.reader.toolbar.ToolbarEvent

/** A tool bar event (posted once a purchase is processed) reloads the payment screen's issue. */
class IssueDownloadHandler(private val viewModel: PurchaseViewModel) : (ToolbarEvent) -> Unit {
    override fun invoke(event: ToolbarEvent) {
        viewModel.onIssueRequested(true)
    }
}
