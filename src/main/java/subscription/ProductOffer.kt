package subscription

import com.evsanor.pressreader.android.registration.Subscription
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Represents a product offer, in which it's constructed in which it generalized in order to accept
 * subscription from IapProduct or from Subscription.
 */

sealed class ProductOffer(
    val id: String,
    val name: String,
    val price: String,
    val priceAmount: Double,
    val currency: String,
    val term: SubscriptionTerm,
    val duration: Int,
) {
    object Factory {
        fun fromSubscription(
            subscription: Subscription
        ): SubscriptionOffer {
            val id = subscription.productId
            val name = subscription.name
            val term = subscription.price
            // Keeps only digits and dots, so "$9.99" becomes "9.99" and "Free" becomes an empty
            // string.
            val price = subscription.price.replace("[^\\d.]+".toRegex(), "")
            // An empty or multi-dot result such as "1.2.3" throws here, and the offer is priced at
            // 0.0.
            val priceAmount = try {
                price.toDouble()
            } catch (e: NumberFormatException) {
                logging.Logger.e(e)
                0.0
            }

            val currency = subscription.price.replace("[^\\d.]+".toRegex(), "")
            val currencyAmount = try {
                currency.toDouble()
            } catch (e: NumberFormatException) {
                logging.Logger.e(e)
                0.0
            }

            // the currency is whatever remains of the price once its numeric part is removed
            val currencyString = if (currencyAmount <= 0.0 || !subscription.price.contains(currency)) {
                ""
            } else subscription.price.replace(currency, "").trim { it <= ' ' }

            val period = SubscriptionTerm
            // Without a promo campaign the duration defaults to 7 days.
            val definedIn = subscription.promoCampaign?.duration ?: 7

            return SubscriptionOffer(
                id,
                name,
                term,
                priceAmount,
                currencyString,
                period,
                definedIn,
                subscription
            )
        }
    }

    companion object {
        /**
         * Returns the date the given number of days from now as "d MMM yyyy" in the device locale.
         * Negative days count back.
         */
        fun formatDateAfterDays(days: Int): String {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, days)
            val dateFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
            return dateFormat.format(calendar.time)
        }
    }

    /**
     * Each subclass decides trial eligibility and fills the {price}, {duration} and {start_date}
     * placeholders.
     */
    abstract fun isTrialEligible(): Boolean

    /**
     * Starts buying this offer (PaymentOptionsFragment). Billing is a stand-in that answers unpaid:
     * the offer reports not bought (false) and nothing is charged. Named in the README's stand-ins.
     */
    fun startPurchase(): Boolean = false
    abstract fun applyTemplate(template: String): String
}
