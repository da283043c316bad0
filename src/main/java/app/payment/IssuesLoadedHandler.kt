package app.payment

import com.evsanor.pressreader.android.core.GetIssuesResponse

/**
 * Takes the issue reloaded after an authorization: a purchased issue opens, any other goes back
 * to the payment plans for it.
 */
class IssuesLoadedHandler(private val viewModel: PurchaseViewModel) : (Any) -> Unit {
    override fun invoke(response: Any) {
        viewModel.loadingState.value = false
        viewModel.issueResponse = response as GetIssuesResponse
        if (response.isPurchased) {
            viewModel.proceedToIssue()
        } else {
            viewModel.continueAfterAuthorization(true)
        }
    }
}
