package purchase

import model.IssueAccessStatus

/**
 * What the store offers for the issue on the order screen, read from the issue's access status
 * once its products are verified with the billing service.
 */
class PurchaseOptions(private val status: IssueAccessStatus) {

    /** One offered store product. */
    class Product(val productId: String?, val isSubscription: Boolean)

    val products: List<Product> = status.iapProducts.map { Product(it.sku, it.isSubscription) }

    /** The issue must be paid for and the store has at least one product for it. */
    val isPurchaseAvailable: Boolean get() = status.needPayment && products.isNotEmpty()

    /** The issue is already readable (bought, or included in the account). */
    val isPurchased: Boolean get() = status.isAccessGranted

    /** The access status carries no discount; the banner shows only for a positive one. */
    val discount: Int = 0
    val showDiscount: Boolean get() = discount > 0

    fun getSubscriptionOffers(): List<Product> = products.filter { it.isSubscription }

    fun hasSubscriptions(): Boolean = products.any { it.isSubscription }

    fun hasProduct(productId: String?): Boolean = productId != null && products.any { it.productId == productId }
}
