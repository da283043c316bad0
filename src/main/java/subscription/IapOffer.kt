/*
 * Product offer backed by an IapProduct, carrying its own period and a trial flag set at
 * construction. Template filling replaces {price}, {duration} and {start_date}.
 */
package subscription

import com.evsanor.pressreader.android.iap.IapProduct
import offers.PeriodTerm
import util.TemplateUtils

class IapOffer(
    id: String,
    name: String,
    price: String,
    priceAmount: Double,
    currency: String,
    val period: PeriodTerm,
    duration: Int,
    val trialEligible: Boolean,
    val iapProduct: IapProduct,
) : ProductOffer(id, name, price, priceAmount, currency, period, duration) {

    /**
     * {start_date} is the date duration days from now. For example, duration 7 gives the date a
     * week ahead, in "d MMM yyyy" form for the default locale.
     */
    override fun applyTemplate(template: String): String {
        val args = mutableMapOf(
            "{price}" to price,
            "{duration}" to duration.toString(),
            "{start_date}" to formatDateAfterDays(duration)
        )
        return TemplateUtils.replacePlaceholders(template, args)
    }

    /**
     * Returns the constructor flag unchanged, with no check against the IapProduct.
     */
    override fun isTrialEligible() = trialEligible
}
