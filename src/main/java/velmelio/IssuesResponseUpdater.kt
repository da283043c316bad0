package velmelio

import com.evsanor.pressreader.android.core.GetIssuesResponse

class IssuesResponseUpdater(
    private val viewModel: VelmeLioViewModel,
) : (GetIssuesResponse?, Throwable?) -> Unit {
    /**
     * An error or null response leaves stored details unchanged; content reloads with false either
     * way.
     */
    override fun invoke(response: GetIssuesResponse?, throwable: Throwable?) {
        if (response != null) {
            viewModel.issuesResponse.putDetails(response.issueDetails)
            viewModel.issuesResponse.bundleProducts = response.bundleProducts
            viewModel.issuesResponse.setProducts(response.iapProducts)
        }
        viewModel.loadContent(false)
    }
}
