/*
 * Turns a user's bundle product into the purchase screen view model. The matching subscription
 * status, looked up in issueInfo, supplies the balance, end date and back-issue start. The bundle
 * supplies the name and period, and the product supplies its renewal date. Every date goes through
 * the one shared formatter.
 */
package mapping

import android.content.Context
import app.access.AccountState
import app.bundles.status.BundleStatus
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.hc.R
import app.mapping.AbstractSerializer
import purchase.PurchaseProductsVmModel
import purchase4.UserBundleProduct
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PurchaseItemMapper(val context: Context) : AbstractSerializer<UserBundleProduct, PurchaseProductsVmModel>(0) {

    /**
     * Must be set before map is called; while it is null, no status is found and the status-based
     * fields fall back.
     */
    var issueInfo: AccountState? = null
    val dateFormat = SimpleDateFormat(
            "dd MMMM yyyy, hh:mm", Locale.getDefault())

    override fun map(from: UserBundleProduct): PurchaseProductsVmModel = from.run {

        @Suppress("UNCHECKED_CAST")
        val status = (issueInfo?.subscriptions as List<BundleStatus>?)?.firstOrNull { from.userProductId.toString() == it.userBundleId }

        var balance: String?
        // A missing subscription still gets a balance description; only a zero initial balance hides it
        if (status?.let { it.initialBalance ?: "0" } == "0") {
            balance = null
        } else {
            balance = context.getString(R.string.balance_description, status?.currentBalance, status?.initialBalance)
        }
        // Period types other than Days and Months leave period null.
        val period: String? = when (bundleProduct.period.type) {
            BundleProduct.Period.Type.Days -> context.getString(R.string.period_daily)
            BundleProduct.Period.Type.Months -> context.getString(R.string.period_monthly)
            else -> null
        }?.replaceFirstChar { it.titlecase(Locale.getDefault()) }


        // If the time elapsed since issueStarDate is above the threshold, or there is no status,
        // the text shows unlimited; otherwise the start date is formatted.
        val backIssues = if (status?.let { (Date().time - it.issueStarDate) > 863913600L } == true) {
            context.getString(R.string.back_issue_archive_unlimited)
        } else {
            status?.let { dateFormat.format(Date(it.issueStarDate)) } ?: context.getString(R.string.back_issue_archive_unlimited)
        }

        PurchaseProductsVmModel(
                userProductId,
                bundleProduct.name.orEmpty(),
                balance,
                renewDate?.let { dateFormat.format(it) },
                status?.let { dateFormat.format(Date(it.endDate)) },
                period,
                backIssues)
    }
}
