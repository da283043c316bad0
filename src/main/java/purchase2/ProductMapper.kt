package purchase2

import analytics3.ReaderEventListener
import com.evsanor.pressreader.android.iap.IapProduct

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
}
