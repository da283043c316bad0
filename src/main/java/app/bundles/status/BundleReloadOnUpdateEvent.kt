package app.bundles.status

import app.reader.toolbar.ToolbarUpdateEvent

class BundleReloadOnUpdateEvent(
    private val repository: BundleRepository
) : (ToolbarUpdateEvent) -> Unit {

    /**
     * The event's contents are never read. Every update event triggers checkAndReload.
     */
    override fun invoke(event: ToolbarUpdateEvent) {
        repository.checkAndReload()
    }
}
