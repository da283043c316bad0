/*
 * Tears down the repository's bundle state when the service in a flag is the repository's current
 * service. It clears the service, disposes the account and issues subscriptions, empties the
 * disposables and sets all four states to Idle(false).
 */
package app.bundles.status

import app.access.Resource
import app.disposables.RxDisposables
import app.reader.toolbar.ServiceFlag

class BundleResetOnServiceChange(
    private val repository: BundleRepository
) : (ServiceFlag) -> Unit {

    override fun invoke(flag: ServiceFlag) {
        // A flag for any other service leaves the repository untouched.
        if (repository.service == flag.service) {
            // Cleared first, so listeners that check repository.service against their own service
            // stop writing results from this point on.
            repository.service = null
            
            // Dispose existing subscriptions
            repository.accountDisposable?.let { RxDisposables.dispose(it) }
            repository.accountDisposable = null
            repository.issuesDisposable?.let { RxDisposables.dispose(it) }
            repository.issuesDisposable = null
            
            // Clear disposables collection
            repository.disposables.clear()

            // Reset all states to Idle
            repository.bundlesState.set(Resource.Idle(false))
            repository.issuesState.set(Resource.Idle(false))
            repository.subscriptionState.set(Resource.Idle(false))
            repository.bundleIssuesState.set(Resource.Idle(false))
        }
    }
}
