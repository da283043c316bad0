package app.payment

import com.android.billingclient.api.Purchase

/**
 * The payment screen's store listener: each purchase the store reports goes to the view model,
 * successful when the store has it as purchased; a restored subscription skips the confirmation.
 */
class PurchaseHandler(private val viewModel: PurchaseViewModel) : (Purchase, Boolean) -> Unit {
    override fun invoke(purchase: Purchase, isSubscriptionRestore: Boolean) {
        val isPurchased = purchase.purchaseState == Purchase.PurchaseState.PURCHASED
        viewModel.handlePurchaseResult(purchase, isPurchased, isSubscriptionRestore)
    }
}
