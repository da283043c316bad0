/*
 * Turns a combined account-and-bundles resource into the bundles the account is subscribed to and
 * publishes them to subscriptionState. It publishes only while this filter's service is still the
 * repository's current service.
 */
package app.bundles.status

import app.access.AccountState
import app.access.Resource
import app.access.isSuccess
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class ServiceBundleFilter(
    private val repository: BundleRepository,
    private val service: Service
) : (Resource<Pair<AccountState, List<Bundle>>>) -> Unit {

    override fun invoke(resource: Resource<Pair<AccountState, List<Bundle>>>) {
        val accountState = resource.data?.first
        val bundles = resource.data?.second

        // A non-success resource, missing data, or an account without active access gives an empty
        // list, which is still published below.
        val filteredBundles = if (resource.isSuccess()
                && accountState != null
                && accountState.hasActiveAccess()
                && bundles != null) {
            // A bundle is kept when some subscription, cast to BundleStatus, has a bundleId equal
            // to the bundle's groupId. A subscription of any other type throws ClassCastException.
            bundles.filter { bundle ->
                accountState.subscriptions.any { subscription ->
                    (subscription as BundleStatus).bundleId == bundle.groupId
                }
            }
        } else emptyList()

        // Results that arrive after the service has been reset or switched are discarded.
        if (repository.service == service) {
            repository.subscriptionState.set(resource.map(filteredBundles))
        }
    }
}
