/*
 * Reacts to an account state after authorization by taking one of three paths on the shared
 * PurchaseViewModel. With active access it clears loading, then either resumes a pending purchase
 * or sends Finish(-1). Otherwise, if an issue id is known, it refetches the issue on the io
 * scheduler and passes the result to IssuesLoadedHandler on the main thread. Failing both, it
 * continues without access.
 */
package app.payment


import app.access.AccountState
import app.analytics2.ConsumerAdapter
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import java.util.Date

/**
 * Handles the result of an authorization for the preferred service: finishes or
 * continues the purchase, reloads the current issue, or continues without it.
 */
class AuthorizationResultHandler(
    val viewModel: PurchaseViewModel,
    val preferredService: Service
) : (AccountState?) -> Unit {
    override fun invoke(userSubscriptionStatus: AccountState?) {
        val logger = Logger
        val builder = StringBuilder("handleAuthorizationResult preferredService=").also { logger.tag("Payment") }
        logger.log(
            builder.append(preferredService).append(", userSubscriptionStatus=")
                .append(userSubscriptionStatus).toString()
        )
        // The service is stored before branching, so the issue fetch below reads back the
        // preferred service.
        viewModel.issueResponse.service = preferredService
        // A null state counts as no access.
        if (userSubscriptionStatus != null && userSubscriptionStatus.hasActiveAccess()) {
            viewModel.loadingState.value = false
            if (viewModel.hasPendingPurchase() && viewModel.purchaseAfterAuthorization) {
                viewModel.handlePurchaseResult(null, null, true)
            } else {
                viewModel.sendEvent(PaymentNavigationEvent.Finish(-1))
            }
        } else if (viewModel.issueResponse.issueCid != null) {
            // Once issueCid is set, issueDate is expected to be set too; the !! throws if it is
            // null.
            val issueCid: String = viewModel.issueResponse.issueCid!!
            val issueDate: Date = viewModel.issueResponse.issueDate!!
            val response = viewModel.issueResponse
            val service: Service = viewModel.issueResponse.service!!
            val single = viewModel.issuesService.fetchIssuesWithOptions(issueCid, issueDate, response.isDigital, service)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val handler = IssuesLoadedHandler(viewModel)
            val consumer = ConsumerAdapter(3, handler)
            val subscriber = ConsumerSingleObserver(consumer, Functions.ON_ERROR_MISSING)
            single.subscribe(subscriber)
            viewModel.disposables.add(subscriber)
        } else {
            // Reached when access is inactive and no issue id is set.
            viewModel.continueAfterAuthorization(true)
        }
    }
}
