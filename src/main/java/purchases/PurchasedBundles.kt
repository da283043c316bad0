package purchases

import app.bundles.status.SubscriptionStatus
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import purchase4.UserBundleProduct

/**
 * True when one of the bundles covers one of the cids. A bundle that includes every newspaper
 * counts only with [includeAll].
 */
fun containsPurchasedBundle(bundles: List<Bundle>, cids: List<String>, includeAll: Boolean): Boolean =
    bundles.any { (includeAll || !it.includesAllNewspapers()) && it.containsAny(*cids.toTypedArray()) }

/**
 * True when an active user bundle covers one of the cids: through its own issues, or through the
 * catalog bundle it was bought as (matched by group id, as the repository pairs them).
 */
fun containsPurchasedUserBundle(
    userBundles: List<UserBundleProduct>,
    cids: List<String>,
    bundles: List<Bundle>?,
    includeAll: Boolean
): Boolean = userBundles.any { userBundle ->
    userBundle.status == SubscriptionStatus.Active && (
        userBundle.bundleItems.any { it.cid in cids } ||
            bundles.orEmpty()
                .filter { it.groupId.toIntOrNull() == userBundle.bundleProduct.id }
                .let { containsPurchasedBundle(it, cids, includeAll) }
        )
}
