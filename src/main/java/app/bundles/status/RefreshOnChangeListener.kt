/*
 * Refreshes the repository on a service pair event only when the pair's first element has
 * hasTrial.
 */
package app.bundles.status

import app.reader.toolbar.ServicePair

class RefreshOnChangeListener(
    private val repository: BundleRepository
) : (ServicePair) -> Unit {
    override fun invoke(pair: ServicePair) {
        if (pair.first.hasTrial) {
            repository.refresh()
        }
    }
}
