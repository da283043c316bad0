package purchase2

import analytics3.ReaderEventListener
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import subscription.ProductOffer

/**
 * Turns a store product into the item the analytics trackers record for a purchase dialog or a
 * purchase: its sku and name, its raw price and currency, subscription or single copy.
 */
object ProductMapper {
    fun toProductInfo(product: IapProduct): ReaderEventListener.PurchaseItem =
        ReaderEventListener.PurchaseItem(
            product.sku.orEmpty(),
            product.name.orEmpty(),
            if (product.isSubscription) ReaderEventListener.ItemCategory.Subscription
            else ReaderEventListener.ItemCategory.SingleCopy,
            product.priceRaw,
            product.currency,
            product.priceRaw,
            product.isSubscription,
            product.offerPosition,
            product.offerText,
        )

    /** A subscription plan: its id, name, amount and currency; none without a plan. */
    fun toProductInfo(offer: ProductOffer?): ReaderEventListener.PurchaseItem? = offer?.let {
        ReaderEventListener.PurchaseItem(it.id, it.name, ReaderEventListener.ItemCategory.Subscription,
            it.priceAmount, it.currency, it.priceAmount, true)
    }

    /** A single issue's purchase: the response's first store product; none without one. */
    fun toProductInfo(response: GetIssuesResponse?): ReaderEventListener.PurchaseItem? =
        response?.iapProducts?.firstOrNull()?.let { toProductInfo(it) }

    /** A bundle: its id and name, its price as far as the price text holds a number (no currency given). */
    fun toProductInfo(bundle: BundleProduct?): ReaderEventListener.PurchaseItem? = bundle?.let {
        val price = it.price?.replace("[^\\d.]+".toRegex(), "")?.toDoubleOrNull() ?: 0.0
        ReaderEventListener.PurchaseItem(it.id.toString(), it.name.orEmpty(),
            if (it.isSubscription) ReaderEventListener.ItemCategory.Subscription else ReaderEventListener.ItemCategory.SingleCopy,
            price, "", price, it.isSubscription)
    }
}
