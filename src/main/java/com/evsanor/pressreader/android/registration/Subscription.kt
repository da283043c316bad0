package com.evsanor.pressreader.android.registration

/**
 * A subscription plan a service offers (get-subscriptions): its product, name, prices, the
 * allowances it gives, its flags and an optional promotion.
 */
class Subscription {
    @JvmField var productId: String = ""
    @JvmField var name: String = ""
    @JvmField var price: String = ""
    @JvmField var additionalIssuePrice: String = ""
    @JvmField var issueBalance: String = ""
    @JvmField var maxMonitoringAlerts: String = ""
    @JvmField var backIssues: String = ""
    @JvmField var maxAutoDownloads: String = ""
    @JvmField var readingMapOption: String = ""
    @JvmField var isRenewed = false
    @JvmField var isPrintSubscription = false
    @JvmField var isFeatured = false
    @JvmField var isPopular = false
    /** The plan the user has chosen in a plan list. */
    @JvmField var selected = false
    @JvmField var promoCampaign: PromoCampaign? = null
    /** The get-subscriptions XML carries no flag that disables a plan, so every listed plan is enabled. */
    val enabled: Boolean get() = true
}
