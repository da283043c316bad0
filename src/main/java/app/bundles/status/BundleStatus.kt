/*
 * Holds one subscription's bundle details: free-trial flag, end and issue dates, ids, balances and
 * the ids of superior bundles. Equality, hashing and text output are written by hand over every
 * constructor value plus productName.
 */
package app.bundles.status

class BundleStatus(
    val isFreeTrialBundle: Boolean,
    val endDate: Long,
    val bundleId: String,
    val productId: String?,
    val userBundleId: String?,
    val issueStarDate: Long,
    val issueEndDate: Long,
    val initialBalance: String?,
    val currentBalance: String?,
    val superiorBundles: List<String>
) {
    /**
     * A read-only property initialized to null, so every instance compares, hashes and prints it
     * as null.
     */
    val productName: String? = null

    /**
     * Instances are equal only when productName and every constructor value match. superiorBundles
     * uses List equality, which compares elements in order.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is BundleStatus) return false
        if (productName != obj.productName) return false
        if (isFreeTrialBundle != obj.isFreeTrialBundle) return false
        if (endDate != obj.endDate) return false
        if (bundleId != obj.bundleId) return false
        if (productId != obj.productId) return false
        if (userBundleId != obj.userBundleId) return false
        if (issueStarDate != obj.issueStarDate) return false
        if (issueEndDate != obj.issueEndDate) return false
        if (initialBalance != obj.initialBalance) return false
        if (currentBalance != obj.currentBalance) return false
        if (superiorBundles != obj.superiorBundles) return false
        return true
    }

    /**
     * Mixes the same fields as equals, in the same order, with the multiplier 31, so equal
     * instances hash alike. Each null nullable field contributes 0.
     */
    override fun hashCode(): Int {
        var result = productName?.hashCode() ?: 0
        result = 31 * result + isFreeTrialBundle.hashCode()
        result = 31 * result + endDate.hashCode()
        result = 31 * result + bundleId.hashCode()
        result = 31 * result + (productId?.hashCode() ?: 0)
        result = 31 * result + (userBundleId?.hashCode() ?: 0)
        result = 31 * result + issueStarDate.hashCode()
        result = 31 * result + issueEndDate.hashCode()
        result = 31 * result + (initialBalance?.hashCode() ?: 0)
        result = 31 * result + (currentBalance?.hashCode() ?: 0)
        result = 31 * result + superiorBundles.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints name=value pairs separated by commas, starting with productName. With null
        // balances and two superior ids, the output ends like "currentBalance=null,
        // superiorBundles=[a, b])".
        return "BundleStatus(productName=" +
                "$productName,".toString() +
                " isFreeTrialBundle=" +
                "$isFreeTrialBundle,".toString() +
                " endDate=" +
                "$endDate,".toString() +
                " bundleId=" +
                "$bundleId,".toString() +
                " productId=" +
                "$productId,".toString() +
                " userBundleId=" +
                "$userBundleId,".toString() +
                " issueStarDate=" +
                "$issueStarDate,".toString() +
                " issueEndDate=" +
                "$issueEndDate,".toString() +
                " initialBalance=" +
                "$initialBalance,".toString() +
                " currentBalance=" +
                "$currentBalance," +
                " superiorBundles=" +
                "$superiorBundles)"
    }
}
