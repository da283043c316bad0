package app.bundles.status

/** The state of a user's bundle purchase, as the server's status-name attribute names it. */
enum class SubscriptionStatus {
    Active, Expired, Cancelled
}
