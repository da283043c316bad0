/*
 * Filters billing purchase updates: it reads productId from the purchase's original JSON and
 * forwards the purchase only when it matches the view model's productId.
 */
package velmelio

import com.android.billingclient.api.Purchase
import org.json.JSONObject

class PurchaseHandler(
    private val viewModel: VelmeLioViewModel,
) : (Purchase, Boolean) -> Unit {
    override fun invoke(
        purchase: Purchase,
        isSubscriptionRestore: Boolean,
    ) {
        val purchaseJson = JSONObject(purchase.originalJson)
        val productId = purchaseJson.getString("productId")
        if (viewModel.productId == productId) {
            viewModel.handlePurchase(purchase, isSubscriptionRestore)
        }
    }
}
