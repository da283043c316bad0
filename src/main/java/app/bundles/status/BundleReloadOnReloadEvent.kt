package app.bundles.status

import app.reader.toolbar.ToolbarReloadEvent

class BundleReloadOnReloadEvent(
    private val repository: BundleRepository
) : (ToolbarReloadEvent) -> Unit {

    /**
     * The event's contents are never read. Every reload event triggers checkAndReload.
     */
    override fun invoke(event: ToolbarReloadEvent) {
        repository.checkAndReload()
    }
}
