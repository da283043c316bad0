/*
 * Toggles the subscription for the publication in params and stores the outcome. toggle suspends
 * until SubscriptionCallback resumes the continuation, and the value it resumes with becomes
 * isSubscriptionsChecked. Afterwards isActionRunning is cleared, whether the call succeeded or
 * failed.
 */
package publicationdetails

import app.issues.IssueRequests
import app.issues.SubscriptionCallback
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.update
import app.subscription.SubscriptionManager

internal class SubscriptionToggler(
    private val viewModel: PublicationDetailsViewModel,
    private val params: IssueRequests.Params,
) {
    suspend fun toggle() {
        try {
            viewModel.stateFlow.update {
                // The order asks for the opposite of params.wasSubscribed; if the callback resumes
                // with an exception, it leaves toggle only after the finally block runs.
                it.copy(isSubscriptionsChecked = suspendCoroutine { cont ->
                    SubscriptionManager.addOrderAsync(
                        params.service, SubscriptionCallback(params, cont),
                        params.cid, false, !params.wasSubscribed, false
                    )
                })
            }
        } finally {
            // This runs even on failure or cancellation, so the running flag never stays set.
            viewModel.stateFlow.update { it.copy(isActionRunning = false) }
        }
    }
}
