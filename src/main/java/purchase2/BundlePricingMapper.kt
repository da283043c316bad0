package purchase2

import android.content.Context
import app.iap.IapProductVm
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.R

/**
 * Turns a bundle's store product into the texts of its payment row: name, description, the
 * recurring price with its billing period, and the button title (free trial when the store's
 * first offer starts with a free phase).
 */
class BundlePricingMapper(private val context: Context) {

    fun toPricingItem(details: ProductDetails): IapProductVm {
        val phases = details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()
        val hasFreeTrial = phases.any { it.priceAmountMicros == 0L }
        val recurring = phases.lastOrNull { it.priceAmountMicros > 0L }
        val price = recurring?.formattedPrice ?: details.oneTimePurchaseOfferDetails?.formattedPrice
        val pricingInfo = recurring?.let {
            context.getString(R.string.payment_price_per_period, it.formattedPrice, periodName(it.billingPeriod))
        } ?: price
        val actionTitle = context.getString(if (hasFreeTrial) R.string.payment_start_free_trial else R.string.subscribe)
        val isRenewable = recurring?.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING
        return IapProductVm(details.name, details.description, pricingInfo, price, hasFreeTrial, actionTitle, isRenewable)
    }

    /** The store gives periods in ISO 8601 form: P1W, P1M, P3M, P6M, P1Y. */
    private fun periodName(period: String): String = when (period) {
        "P1W" -> context.getString(R.string.payment_period_week)
        "P1M" -> context.getString(R.string.payment_period_month)
        "P3M" -> context.getString(R.string.payment_period_three_months)
        "P6M" -> context.getString(R.string.payment_period_six_months)
        "P1Y" -> context.getString(R.string.payment_period_year)
        else -> period
    }
}
