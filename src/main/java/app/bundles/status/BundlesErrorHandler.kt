/*
 * Error callback for the bundle list load: it sets a connection error only while bundlesState
 * still equals the Loading value captured at request time, so a newer load is not overwritten.
 */
package app.bundles.status

import app.access.Resource
import app.ui.support.toConnectionError
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundlesErrorHandler(
    private val pending: Resource<List<Bundle>>?,
    private val repository: BundleRepository
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val current = repository.bundlesState.value()
        if (pending == current) {
            repository.bundlesState.set(
                error.toConnectionError(repository.context)
            )
        }
    }
}
