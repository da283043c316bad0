/*
 * Product offer wrapping a registration Subscription. It is trial eligible exactly when the
 * subscription has a promo campaign. With a campaign, {duration} and {start_date} come from the
 * campaign's duration instead of the offer's own.
 */
package subscription

import com.evsanor.pressreader.android.registration.Subscription
import util.TemplateUtils

class SubscriptionOffer(
    id: String,
    name: String,
    price: String,
    priceAmount: Double,
    currency: String,
    term: SubscriptionTerm,
    duration: Int,
    val subscription: Subscription
) : ProductOffer(
    id, name, price, priceAmount, currency, term, duration
) {
    /**
     * Set once at construction from whether promoCampaign is null. applyTemplate reads the
     * campaign again on each call.
     */
    private val trialEligible = subscription.promoCampaign != null

    override fun applyTemplate(template: String): String {
        val args = mutableMapOf<String, String>("{price}" to price)
        val promoCampaign = subscription.promoCampaign
        // For example, a campaign duration of 14 gives {duration} 14 and {start_date} fourteen
        // days ahead. Without a campaign, the offer's duration is used; Factory.fromSubscription
        // sets it to 7 in that case.
        if (promoCampaign != null) {
            args.put("{duration}", promoCampaign.duration.toString())
            args.put("{start_date}", formatDateAfterDays(promoCampaign.duration))
        } else {
            args.put("{duration}", duration.toString())
            args.put("{start_date}", formatDateAfterDays(duration))
        }
        return TemplateUtils.replacePlaceholders(template, args)
    }

    override fun isTrialEligible() = trialEligible
}
