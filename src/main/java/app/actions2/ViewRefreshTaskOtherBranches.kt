package app.actions2

import app.remote.SubscriptionApi
import app.subscription.SubscriptionManager
import com.evsanor.pressreader.android.ui.CalreTraViewModel
import functional.Action
import calretra.CalreTraViewState

/**
 * ViewRefreshTask's branch for the order screen's view model, moved out unchanged: it reads another
 * version's order state (CalreTraViewState with orderRequest, currentIssue, mSupplements); this
 * version's CalreTraViewModel.viewState is a PublicationState without them. Kept out of the build
 * (README, left-out list).
 */
class ViewRefreshTaskOtherBranches(private val kind: Int, private val target: Any) : Action {
    override fun run() {
        when (kind) {
            else -> {
                val model = target as CalreTraViewModel
                val state: CalreTraViewState = model.viewState
                val request = state.orderRequest
                // Billing info is fetched remotely only when neither the request nor the service
                // already holds it.
                if (request.serviceInfo == null) {
                    val service = request.service
                    var billingInfo = service.billingInfo
                    if (billingInfo == null) {
                        billingInfo = SubscriptionApi.fetchSubscriptionStatus(service)
                        request.serviceInfo = billingInfo
                    } else {
                        request.serviceInfo = billingInfo
                    }
                }
                val issuePrefix = request.issuePrefix
                request.requested =
                    SubscriptionManager.findSubscription(request.service, issuePrefix) != null
                // purchased ends true only if every supplement has a subscription. With a
                // redirect, or no supplements, it is left as it was.
                if (!state.currentIssue.hasRedirect() && state.mSupplements.isNotEmpty()) {
                    request.purchased = true
                    // Stops at the first supplement without a subscription
                    for (suppl in state.mSupplements) {
                        request.purchased = if (request.purchased) {
                            SubscriptionManager.findSubscription(
                                request.service,
                                suppl.cid
                            ) != null
                        } else {
                            false
                        }
                        if (!request.purchased) {
                            break
                        }
                    }
                }
            }
        }
    }
}
