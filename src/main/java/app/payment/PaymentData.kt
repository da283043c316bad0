/*
 * Holds what the payment screen needs and derives its offers once, when the object is built.
 * buildProductItems takes one of three sources. When a premium product id is known, the matching
 * in-app products from getIssuesResponse become IapOffer items and are removed from that shared
 * response. A PressDisplay service offers its enabled plans, and any other service offers the
 * plans whose price does not parse to zero. Because of that removal, building a second PaymentData
 * on the same response, copy included, no longer finds those products.
 */
package app.payment

import android.util.SparseArray
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import subscription.IapOffer
import offers.PeriodTerm
import subscription.PremiumProductInfo
import subscription.ProductOffer
import app.registration.RegistrationField as RegistrationFieldData
import com.evsanor.pressreader.android.iap.IapProduct

data class PaymentData(
    val subscriptionPlans: List<Subscription>,
    val userData: SparseArray<RegistrationFieldData>,
    val getIssuesResponse: GetIssuesResponse,
    val premiumInfo: PremiumProductInfo?,
    val selectedProduct: ProductDetails?
) {

    /**
     * Declared in the class body, so it is computed in every constructor call (copy included) and
     * takes no part in equals, hashCode or toString.
     */
    val productItems: List<ProductOffer> = buildProductItems()

    private fun buildProductItems(): List<ProductOffer> {
        val newSubscriptionPlans = subscriptionPlans
        return if (premiumInfo?.premiumProductId != null) {
            // filter builds a new list first, so removing products from the response inside map
            // does not disturb this iteration.
            getIssuesResponse.iapProducts.orEmpty().filter { iapProduct -> iapProduct.sku == premiumInfo.premiumProductId }
                .map { product ->
                    (getIssuesResponse.iapProducts as MutableList<IapProduct>?)?.remove(product)
                    getIssuesResponse.getProductIds().remove(product.sku)

                    val isTrialEligible = premiumInfo.isTrialEligible
                    // Pricing phases of the first offer only; a missing offer or phase list gives
                    // an empty list.
                    val freePeriods = product.subscriptionInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                        ?: emptyList()
                    // A trial counts only when the first phase costs zero micros or less.
                    val isFreeTrialAvailable = freePeriods.isNotEmpty() && freePeriods[0].priceAmountMicros <= 0

                    IapOffer(
                        id = product.sku ?: "",
                        name = product.name ?: "",
                        price = "${product.productPrice} ${product.currency}",
                        priceAmount = product.priceRaw,
                        currency = product.currency,
                        period = when (freePeriods.first().billingPeriod) {
                            "P1W" -> PeriodTerm.Weekly
                            "P1M" -> PeriodTerm.Monthly
                            "P3M" -> PeriodTerm.Quarterly
                            "P6M" -> PeriodTerm.HalfYearly
                            "P1Y" -> PeriodTerm.Yearly
                            else -> PeriodTerm.Monthly
                        },
                        duration = runCatching { java.time.Period.parse(freePeriods.last().billingPeriod).days }
                            .onFailure { logging.Logger.e(it) }
                            .getOrDefault(0),
                        trialEligible = isTrialEligible && isFreeTrialAvailable,
                        iapProduct = product,
                    )
                }
        } else if (getIssuesResponse.service?.isPressDisplay() == true) {
            newSubscriptionPlans.filter { it.enabled }.map { subscription ->
                ProductOffer.Factory.fromSubscription(subscription)
            }
        } else {
            val filteredPlanByPrice = newSubscriptionPlans.filter { subscription ->
                val cleanedPrice = subscription.price.replace("[^\\d.]+".toRegex(), "")
                // A price with no digits, such as "Free", fails to parse and becomes -1.0, which
                // keeps the plan; only an exact 0.0 drops it.
                val parsedPrice = try {
                    cleanedPrice.toDouble()
                } catch (e: NumberFormatException) {
                    logging.Logger.e(e)
                    -1.0
                }
                parsedPrice != 0.0
            }.map { subscription ->
                ProductOffer.Factory.fromSubscription(subscription)
            }

            // When every plan priced at zero, the first original plan is still offered alone; with
            // no plans the result is empty.
            if (filteredPlanByPrice.isEmpty())
                if (subscriptionPlans.isNotEmpty())
                    listOf(ProductOffer.Factory.fromSubscription(this.subscriptionPlans.first()))
                else
                    emptyList()
            else
                filteredPlanByPrice

        }
    }

}
