package app.domain

/** The subscription of an account as analytics reports it: its type (region) and plan name. */
data class SubscriptionInfo(val region: String?, val planName: String?)
