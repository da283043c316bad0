/*
 * Handles the reply to an issues request: it turns loading off and copies the issue details and
 * products into the view model's issuesResponse. It then either completes a purchase or reloads
 * content.
 */
package velmelio

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssuesResponseHandler(
    private val viewModel: VelmeLioViewModel,
) : (GetIssuesResponse?, Throwable?) -> Unit {
    override fun invoke(response: GetIssuesResponse?, throwable: Throwable?) {
        viewModel.setEffect(PaymentEvent.Loading(false))
        if (response != null) {
            viewModel.issuesResponse.putDetails(response.issueDetails)
            viewModel.issuesResponse.bundleProducts = response.bundleProducts
            viewModel.issuesResponse.setProducts(response.iapProducts)

            // A stored result of "0" calls handlePurchase with no purchase object. Any other
            // value, like a null response, reloads content with true.
            if ("0" == viewModel.issuesResponse.issueDetails["result"]) {
                viewModel.handlePurchase(null, true)
            } else {
                viewModel.loadContent(true)
            }
        } else {
            viewModel.loadContent(true)
        }
    }
}
