/*
 * Resumes the coroutine suspended in IssueRequests once, with the flipped subscription state or
 * the error message.
 */
package app.issues

import app.subscription.SubscriptionManager
import kotlin.coroutines.Continuation

class SubscriptionCallback(
    private val params: IssueRequests.Params,
    private val continuation: Continuation<Boolean>
) : SubscriptionManager.SubscriptionCallback {
    override fun onError(message: String) {
        // The awaiting invoke call rethrows this Exception to its caller.
        continuation.resumeWith(Result.failure(Exception(message)))
    }

    override fun onSuccess() {
        // The new state: false after unsubscribing, true after subscribing.
        continuation.resumeWith(Result.success(!params.wasSubscribed))
    }
}
