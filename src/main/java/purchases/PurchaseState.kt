package purchases

import bundles.BundlePurchase

/**
 * The user's bundle purchases.
 */
class PurchaseState(val purchases: List<BundlePurchase>)
