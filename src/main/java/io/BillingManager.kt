package io

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evsanor.pressreader.android.iap.IapProduct
import io.reactivex.Single
import logging.Logger

/**
 * The app's connection to the store's billing service: product details, the purchase flow, and
 * acknowledging or consuming what was bought. Purchases the store reports go to purchaseListener.
 * Without a store service nothing is ever bought: queries answer empty and no flow starts.
 */
class BillingManager(context: Context) : PurchasesUpdatedListener {

    /** Receives the store's purchase results, in-app products (false) and subscriptions (true). */
    interface ProductsCallback {
        fun onProductsLoaded(products: MutableMap<String, ProductDetails>)
    }

    val billingClient: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Called with each purchase the store reports, and whether it restores a subscription. */
    var purchaseListener: ((Purchase, Boolean) -> Unit)? = null

    fun startConnection() {
        if (billingClient.isReady) return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    Logger.d("Billing", "setup: ${result.responseCode} ${result.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Logger.d("Billing", "service disconnected")
            }
        })
    }

    /** Ends the connection; a later startConnection opens a new one. */
    fun disconnectWhenIdle() {
        if (billingClient.isReady) billingClient.endConnection()
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        purchases.forEach { purchaseListener?.invoke(it, false) }
    }

    /** Product details by product id; empty when the store does not answer. */
    fun querySkuDetails(productIds: List<String>?): Single<Map<String, ProductDetails>> {
        val ids = productIds.orEmpty().filter { it.isNotEmpty() }
        if (ids.isEmpty() || !billingClient.isReady) return Single.just(emptyMap())
        return queryType(ids, BillingClient.ProductType.INAPP).zipWith(queryType(ids, BillingClient.ProductType.SUBS)) { a, b -> a + b }
    }

    private fun queryType(ids: List<String>, type: String): Single<Map<String, ProductDetails>> = Single.create { emitter ->
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() })
            .build()
        billingClient.queryProductDetailsAsync(params) { result, details ->
            val found = if (result.responseCode == BillingClient.BillingResponseCode.OK) details.associateBy { it.productId } else emptyMap()
            emitter.onSuccess(found)
        }
    }

    /** Whether the store knows the product. */
    fun observeSkuDetails(productId: String): Single<Boolean> =
        querySkuDetails(listOf(productId)).map { it.containsKey(productId) }

    /**
     * Whether the store holds a purchase for the external id (its purchase token or account id).
     * Without a store connection no purchase is found (billing stand-in: unpaid).
     */
    fun isExternalIdValid(externalId: String): Single<Boolean> {
        if (!billingClient.isReady) return Single.just(false)
        return Single.create { emitter ->
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            billingClient.queryPurchasesAsync(params) { result, purchases ->
                emitter.onSuccess(result.responseCode == BillingClient.BillingResponseCode.OK && purchases.any {
                    it.purchaseToken == externalId || it.accountIdentifiers?.obfuscatedAccountId == externalId
                })
            }
        }
    }

    /** Starts the store's purchase screen for the product, once its details are known. */
    fun launchPurchaseFlow(activity: Activity, product: IapProduct) {
        val sku = product.sku ?: return
        val type = if (product.isGoogleSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        if (!billingClient.isReady) {
            Logger.d("Billing", "purchase of $sku: billing not connected")
            return
        }
        queryType(listOf(sku), type).subscribe({ details ->
            val productDetails = details[sku] ?: return@subscribe
            val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
            productDetails.subscriptionOfferDetails?.firstOrNull()?.let { paramsBuilder.setOfferToken(it.offerToken) }
            val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(paramsBuilder.build())).build()
            activity.runOnUiThread { billingClient.launchBillingFlow(activity, params) }
        }, { Logger.e(it) })
    }

    fun acknowledgePurchase(purchase: Purchase, onDone: () -> Unit) {
        if (purchase.isAcknowledged) {
            onDone()
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onDone()
        }
    }

    fun consumePurchase(purchase: Purchase, onDone: () -> Unit) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.consumeAsync(params) { result, _ ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onDone()
        }
    }
}
