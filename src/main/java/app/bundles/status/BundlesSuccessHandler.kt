/*
 * Success callback for the bundle list load: if bundlesState still holds the captured Loading
 * value, it publishes Loading with the fetched bundles and starts loadBundles. The new state then
 * becomes loadBundles' own token.
 */
package app.bundles.status

import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundlesSuccessHandler(
    private val pending: Resource<List<Bundle>>?,
    private val repository: BundleRepository,
    private val service: Service
) : (List<Bundle>) -> Unit {
    override fun invoke(bundles: List<Bundle>) {
        val current = repository.bundlesState.value()
        if (pending == current) {
            val loading = Resource.Loading<List<Bundle>>(bundles)
            repository.bundlesState.set(loading)
            repository.loadBundles(service, bundles)
        }
    }
}
