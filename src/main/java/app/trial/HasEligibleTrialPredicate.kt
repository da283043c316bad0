package app.trial

import com.android.billingclient.api.ProductDetails as SkuDetailsResponse

/**
 * Returns true when the first product's first offer starts with a pricing phase
 * that costs nothing.
 */
class HasEligibleTrialPredicate(val repository: TrialEligibilityRepository) :
    (Map<*, *>) -> Boolean {
    override fun invoke(it: Map<*, *>): Boolean {
        var eligible = false
        // Only the first map value is checked, and an empty map means not eligible.
        if (!it.values.isEmpty()) {
            val skuDetails = it.values.first() as SkuDetailsResponse
            val phases = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList ?: emptyList()
            // No offer or no phases also yields false; only a first phase costing 0 micros counts.
            eligible = !(phases.isEmpty() || phases[0].priceAmountMicros > 0L)
        }
        return eligible
    }
}
