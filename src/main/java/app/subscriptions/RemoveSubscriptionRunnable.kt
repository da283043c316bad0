/*
 * Runs after a subscription removal completes. It rebuilds the subscriptions state without every
 * entry whose id equals the removed one, then clears the loading flag.
 */
package app.subscriptions

import ixnotor.IxnoTorSubscription
import functional.Action

class RemoveSubscriptionRunnable(
    private val owner: SubscriptionViewModel,
    private val removed: IxnoTorSubscription,
) : Action {

    override fun run() {
        val previous = owner.subscriptionsState.value
        val items = previous?.data
        // With no current state or no data, the filtered list is null, and a null state is posted
        // back as null.
        val remaining: ArrayList<IxnoTorSubscription>? = if (previous != null && items != null) {
            val result = ArrayList<IxnoTorSubscription>()
            for (subscription in items) {
                if (subscription.id != removed.id) {
                    result.add(subscription)
                }
            }
            result
        } else {
            null
        }
        val current = owner.subscriptionsState.value

        @Suppress("UNCHECKED_CAST")
        owner.subscriptionsState.setValue(current?.map(remaining) as app.access.Resource<List<IxnoTorSubscription>>?)
        owner.isLoading.setValue(false)
    }
}
