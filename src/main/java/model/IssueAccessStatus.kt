package model

import com.evsanor.pressreader.android.iap.IapProduct

data class IssueAccessStatus(
    val isAccessGranted: Boolean,
    val needPayment: Boolean,
    val iapProducts: MutableList<IapProduct>,
    val subscriptionBalance: Int,
    val hasBalance: Boolean,
    val priceFormatted: String?
) {
    // True when at least one product has a SKU other than the given one
    fun hasProductWithId(productId: String?): Boolean {
        return iapProducts.any { it.sku != productId }
    }

    fun hasSubscriptionProduct(): Boolean {
        return iapProducts.any { it.isSubscription }
    }

    /** True when the issue is already readable and a subscription is offered to upgrade to. */
    fun isUpgradeAvailable(): Boolean = isAccessGranted && hasSubscriptionProduct()

    /**
     * A new list is built on every read, in product order, and null SKUs are kept.
     */
    val iapProductIds: ArrayList<String?>
        get() = ArrayList<String?>(iapProducts.size).apply {
            for (it in iapProducts) {
                add(it.sku)
            }
        }

    /**
     * Filters in place, so iapProducts stays the same list object and keeps its order.
     */
    fun retainVerifiedProducts(verifiedIapProduct: List<String?>) {
        // The matches are copied out first, because clearing the source list would lose them.
        iapProducts.filterTo(ArrayList()) { sku -> verifiedIapProduct.contains(sku.sku) }
            .also {
                iapProducts.clear()
                iapProducts.addAll(it)
            }
    }
}
