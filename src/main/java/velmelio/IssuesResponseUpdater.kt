/*
 * RxJava callback for a refreshed issues request. A non-null response updates the details and
 * products in issuesResponse. loadContent(false) runs whether the request succeeded or failed.
 */
package velmelio

import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.functions.BiConsumer

class IssuesResponseUpdater(
    private val viewModel: VelmeLioViewModel,
) : BiConsumer<GetIssuesResponse?, Throwable?> {
    override fun accept(response: GetIssuesResponse?, throwable: Throwable?) {
        if (response != null) {
            viewModel.issuesResponse.putDetails(response.issueDetails)
            viewModel.issuesResponse.bundleProducts = response.bundleProducts
            viewModel.issuesResponse.setProducts(response.iapProducts)
        }
        viewModel.loadContent(false)
    }
}
