/*
 * Success callback for the issues load: it publishes the products as Success only while
 * issuesState still holds the Loading value captured at request time.
 */
package app.bundles.status

import app.access.Resource
import purchase4.UserBundleProduct

class IssuesSuccessHandler(
    private val expectedState: Resource<List<UserBundleProduct>>?,
    private val repository: BundleRepository
) : (List<UserBundleProduct>) -> Unit {
    override fun invoke(products: List<UserBundleProduct>) {
        if (repository.issuesState.value() == expectedState) {
            repository.issuesState.set(Resource.Success(products, false))
        }
    }
}
