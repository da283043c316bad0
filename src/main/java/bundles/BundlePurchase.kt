package bundles

/**
 * One purchase of a bundle product: the product, its bundle, the bundles it gives access to and
 * when it expires (epoch milliseconds).
 */
class BundlePurchase(
    val productId: String,
    val bundleId: String,
    val bundleIds: List<String>,
    val expirationTime: Long
)
