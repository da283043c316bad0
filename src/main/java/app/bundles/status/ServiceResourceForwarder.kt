/*
 * Forwards a bundle-issues resource into bundleIssuesState, dropping it if the repository has
 * since moved to a different service.
 */
package app.bundles.status

import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import purchase4.UserBundleProduct

class ServiceResourceForwarder(
    private val repository: BundleRepository,
    private val service: Service
) : (Resource<List<Pair<UserBundleProduct, Bundle>>?>) -> Unit {

    /**
     * The cast only removes nullability from the type argument. Because generics are erased, no
     * check is made at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(resource: Resource<List<Pair<UserBundleProduct, Bundle>>?>) {
        if (repository.service == service) {
            repository.bundleIssuesState.set(resource as Resource<List<Pair<UserBundleProduct, Bundle>>>)
        }
    }
}
