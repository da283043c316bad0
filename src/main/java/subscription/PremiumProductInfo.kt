/*
 * Premium product id, null by default, paired with a trial flag that defaults to false.
 */
package subscription

data class PremiumProductInfo(val premiumProductId: String? = null, val isTrialEligible: Boolean = false)
