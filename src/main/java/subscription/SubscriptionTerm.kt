package subscription

/**
 * An offer's term. An in-app product's term is its billing period (offers.PeriodTerm); a plan from
 * the server's subscription list names none, and its term is SubscriptionTerm itself.
 */
interface SubscriptionTerm {
    companion object : SubscriptionTerm
}
