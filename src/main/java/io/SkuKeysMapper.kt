package io

/**
 * Maps the store's product details (BillingManager.querySkuDetails: product id -> details) to the
 * list of product ids the store knows, the verified ids an issue's access status keeps.
 */
object SkuKeysMapper : (Any?) -> Any? {
    override fun invoke(details: Any?): Any? = (details as Map<*, *>).keys.map { it as String }
}
