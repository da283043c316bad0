/*
 * Logs the purchased issue's title and date, shows a confirmation, then reports the purchase to
 * analytics.
 */
package velmelio

import logging.Logger

internal class ItemPurchasedAction(private val viewModel: VelmeLioViewModel) : () -> Unit {
    override fun invoke() {
        Logger.printer.log("Payment", "item purchased-2: ${viewModel.issuesResponse.issueTitle} ${viewModel.issuesResponse.issueDate}")
        viewModel.showConfirmation()
        viewModel.analyticsTracker.onItemPurchased()
    }
}
