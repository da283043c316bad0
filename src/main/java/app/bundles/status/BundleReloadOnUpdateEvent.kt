/*
 * Calls the repository's check-and-reload on every reader toolbar event; the event's contents are
 * not read.
 */
package app.bundles.status

import app.reader.toolbar.ReaderToolbarEvent

class BundleReloadOnUpdateEvent(
    private val repository: BundleRepository
) : (ReaderToolbarEvent) -> Unit {

    override fun invoke(event: ReaderToolbarEvent) {
        repository.checkAndReload()
    }
}
