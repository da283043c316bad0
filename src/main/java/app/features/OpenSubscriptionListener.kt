package app.features

import com.evsanor.pressreader.android.iap.IapProduct

/**
 * An activity that shows a product's subscription details; the payment options dialog hands the
 * picked product to it (matches: the product is a bundle of the service).
 */
interface OpenSubscriptionListener {
    fun openSubscriptionDetails(product: IapProduct, matches: Boolean)
}
