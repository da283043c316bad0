/*
 * Runs after a purchase: it logs the issue's cid and title, subscribes the view model, then calls
 * onSyncRequested for a monthly sku or onAttach otherwise.
 */
package velmelio

import com.android.billingclient.api.Purchase
import logging.Logger
import java.util.regex.Pattern

class PurchaseCompletion(private val presenter: VelmeLioViewModel,
                         private val purchase: Purchase) : (() -> Unit) {
    override fun invoke() {
        Logger.printer.log(
                "Payment",
                "item purchased-1: ${presenter.issuesResponse.issueCid} ${presenter.issuesResponse.issueTitle}"
        )
        with(presenter) {
            VelmeLioViewModel.subscribeForPurchase(this)

            val receivedSkus = purchase.skus
            // Monthly subscriptions are reported separately from all other purchases
            if (receivedSkus.any {
                    // matches requires the whole sku to fit, allowing an optional middle segment
                    // of up to 20 letters or digits.
                    Pattern.matches("com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month", it)
                }) {
                analyticsTracker.onSyncRequested()
            } else {
                analyticsTracker.onAttach()
            }
        }
    }
}
