package app.issues

import app.subscription.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import kotlin.coroutines.suspendCoroutine

/**
 * The publication screen's "manage subscription" use case: turns the publication's subscription
 * (automatic delivery) on when it was off, and off when it was on.
 */
class IssueRequests {
    /**
     * issueDate may be null; wasSubscribed decides what SubscriptionCallback reports on success.
     */
    data class Params(
        val cid: String,
        val issueDate: Date?,
        val service: Service,
        val wasSubscribed: Boolean
    )

    /** Returns whether the publication is subscribed once the order completes; fails with the server's message. */
    suspend operator fun invoke(params: Params): Boolean = suspendCoroutine { continuation ->
        SubscriptionManager.addOrderAsync(
            params.service, SubscriptionCallback(params, continuation),
            params.cid, false, !params.wasSubscribed, false
        )
    }
}
