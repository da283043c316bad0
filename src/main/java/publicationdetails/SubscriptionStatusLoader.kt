package publicationdetails

import app.access.AccountState
import app.access.UserSubscriptionStatus
import app.mapper.Listener
import com.evsanor.pressreader.android.core.ServiceManager
import subscription2.SubscriptionStatus

/**
 * Publication details' subscription status: read from the account of the current service. With no
 * current service, or an account not loaded yet, the status is the empty one (no subscription).
 */
class SubscriptionStatusLoader(private val serviceManager: ServiceManager) : Listener {

    override fun onStart() {}

    override fun onStop() {}

    override fun createSession(session: AccountState?): SubscriptionStatus {
        val account = session ?: return SubscriptionStatus()
        return SubscriptionStatus(
            userSubscriptionStatus = UserSubscriptionStatus(account.loaded, account.status, account.accountName),
            isSubscription = account.hasActiveAccess(),
        )
    }

    /** The status for the publication [cid] is the current service account's. */
    override fun invoke(cid: String?): SubscriptionStatus =
        createSession(serviceManager.currentService()?.billingInfo)
}
