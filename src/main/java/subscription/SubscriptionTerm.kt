package subscription

/** The unit an offer's duration counts in: days, as trial and promo campaign periods are given. */
object SubscriptionTerm
