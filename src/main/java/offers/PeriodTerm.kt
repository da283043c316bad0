package offers

import subscription.SubscriptionTerm

/** How often an in-app subscription bills, from its ISO 8601 billing period (P1W, P1M, P3M, P6M, P1Y). */
enum class PeriodTerm : SubscriptionTerm {
    Weekly, Monthly, Quarterly, HalfYearly, Yearly
}
