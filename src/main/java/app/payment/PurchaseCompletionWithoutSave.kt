/*
 * Completion callback that only notifies the payment listener and tracks the purchase, with no
 * issue navigation.
 */
package app.payment

import com.android.billingclient.api.Purchase

/**
 * Reports the completed purchase and completes it.
 */
class PurchaseCompletionWithoutSave(val viewModel: PurchaseViewModel, val purchase: Purchase) :
    () -> Unit {
    override fun invoke() {
        viewModel.paymentListener.onPurchaseCompleted()
        PurchaseViewModel.trackPurchase(viewModel, purchase)
    }
}
