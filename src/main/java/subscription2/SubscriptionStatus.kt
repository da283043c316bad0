package subscription2

import app.access.UserSubscriptionStatus
import com.evsanor.pressreader.android.registration.Subscription
import model.IssueAccessStatus

data class SubscriptionStatus(
    val trialSubscriptions: List<Subscription>? = null,
    val accessStatus: IssueAccessStatus? = null,
    val userSubscriptionStatus: UserSubscriptionStatus? = null,
    val isSubscription: Boolean = false
) {
    private val isAccessGranted by lazy {
        accessStatus?.isAccessGranted == true
    }

    /**
     * True with any trial subscription, or once the user status has loaded with status 1. An
     * unloaded status never counts.
     */
    val hasActiveSubscription by lazy {
        (!trialSubscriptions.isNullOrEmpty()) ||
                (userSubscriptionStatus?.loaded == true && userSubscriptionStatus.status == 1)
    }

    val hasPremiumAccess by lazy {
        accessStatus?.needPayment == true
    }

    // Upsell is shown when the active subscription's account matches an offered product,
    // or when an upgrade is available and more than one product is offered.
    val shouldShowUpsell by lazy {
        // Parsed as (size ?: 0) > 1 because elvis binds tighter than >, so a null product list
        // counts as zero products.
        val hasIncompleteAccess = accessStatus?.iapProductIds?.size ?: 0 > 1
        val shouldOverrideAccess =
            hasActiveSubscription && accessStatus?.hasProductWithId(userSubscriptionStatus?.accountName) == true

        shouldOverrideAccess || (accessStatus?.isUpgradeAvailable() == true && hasIncompleteAccess)
    }
}
