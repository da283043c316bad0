/*
 * Runs when an issue purchase completes. It logs the issue and moves on to the issue (trial) or to
 * the premium confirmation. It then notifies the listener and tracks the purchase.
 */
package app.payment


import logging.Logger
import com.android.billingclient.api.Purchase

/**
 * Logs the purchased issue, reports the purchase and completes it.
 */
class PurchaseCompletionAction(val purchase: Purchase, val viewModel: PurchaseViewModel, val isTrial: Boolean) :
    () -> Unit {
    override fun invoke() {
        val logger = Logger
        val builder = StringBuilder("item purchased-2: ").also { logger.tag("Payment") }
        logger.log(
            builder.append(viewModel.issueResponse.issueTitle).append(' ')
                .append(viewModel.issueResponse.issueDate).toString()
        )
        val issueCid = viewModel.issueResponse.issueCid
        // With no issue id, navigation is skipped, but the listener and tracking still run.
        if (!issueCid.isNullOrEmpty()) {
            if (isTrial) {
                viewModel.proceedToIssue()
            } else {
                viewModel.showPremiumConfirmation()
            }
        }
        viewModel.paymentListener.onIssuePurchased()
        PurchaseViewModel.trackPurchase(viewModel, purchase)
    }
}
