/*
 * A user's owned bundle with its subscription status, an optional renewal date and a mutable list
 * of issues, empty by default.
 */
package purchase4

import app.bundles.status.SubscriptionStatus
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.util.Date

data class UserBundleProduct(
    val userProductId: Int,
    val bundleProduct: BundleProduct,
    val status: SubscriptionStatus,
    var renewDate: Date? = null,
    val bundleItems: MutableList<CatalogIssue> = mutableListOf()
)
