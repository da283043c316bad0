/*
 * Calls the repository's check-and-reload on every subscription event; the event's contents are
 * not read.
 */
package app.bundles.status

import app.reader.toolbar.SubscriptionEvent

class BundleReloadOnReloadEvent(
    private val repository: BundleRepository
) : (SubscriptionEvent) -> Unit {

    override fun invoke(event: SubscriptionEvent) {
        repository.checkAndReload()
    }
}
