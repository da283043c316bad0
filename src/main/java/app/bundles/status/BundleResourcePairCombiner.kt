/*
 * Joins the bundle catalogue resource with the user's bundle-product resource into one resource of
 * matched (product, bundle) pairs. The checks run in a fixed priority: Idle wins over Loading,
 * Loading wins over Error, and data is produced only when both resources succeed. Matching
 * compares each bundle's groupId, parsed as an integer, with the product's bundleProduct.id.
 */
package app.bundles.status

import app.access.Resource
import app.access.isError
import app.access.isLoading
import app.access.isRetryable
import app.access.isSuccess
import app.access.getErrorMessage
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import purchase4.UserBundleProduct

object BundleResourcePairCombiner : (
    Resource<List<Bundle>>,
    Resource<List<UserBundleProduct>>
) -> Resource<List<Pair<UserBundleProduct, Bundle>>> {

    override fun invoke(
        resourceBundle: Resource<List<Bundle>>,
        resourceUser: Resource<List<UserBundleProduct>>
    ): Resource<List<Pair<UserBundleProduct, Bundle>>> {
        // If either resource is Idle, return Idle
        if (resourceBundle is Resource.Idle || resourceUser is Resource.Idle) {
            return Resource.Idle(false)
        }
        // If either is loading, return Loading
        if (resourceBundle.isLoading() || resourceUser.isLoading()) {
            return Resource.Loading()
        }
        // If either has an error, return Error
        if (resourceBundle.isError() || resourceUser.isError()) {
            // The message and the retryable flag are both derived from the pair of resources, so
            // an error in either one produces this single Error.
            return Resource.Error<List<Pair<UserBundleProduct, Bundle>>>(
                resourceBundle.getErrorMessage(resourceUser),
                resourceBundle.isRetryable(resourceUser)
            )
        }
        // Both must be success to proceed
        if (!resourceBundle.isSuccess() || !resourceUser.isSuccess()) {
            // Reached when neither resource is Idle, Loading or Error but at least one still fails
            // isSuccess.
            return Resource.Idle(false)
        }
        // Combine successful data; bundle ids are numeric strings
        val list = resourceUser.data?.mapNotNull { userBundle ->
            val bundle = resourceBundle.data
                ?.find { bundle -> bundle.groupId.toInt() == userBundle.bundleProduct.id }
            // User products with no matching bundle are dropped. For example, product id 42 pairs
            // only with the first bundle whose groupId is "42". toInt throws NumberFormatException
            // if a groupId is not numeric.
            if (bundle != null) {
                userBundle to bundle
            } else {
                null
            }
        }
        // list is null only when the user resource's data is null. A null bundle list instead
        // gives an empty list and an empty Success.
        return if (list == null) {
            Resource.Idle(false)
        } else {
            Resource.Success<List<Pair<UserBundleProduct, Bundle>>>(list, false)
        }
    }
}
