package app.access

/**
 * The user's subscription as the server reports it: [loaded] once an answer came, [status] 1 for
 * an active subscription, and the name of the account it belongs to.
 */
data class UserSubscriptionStatus(
    val loaded: Boolean = false,
    val status: Int = 0,
    val accountName: String? = null,
)
