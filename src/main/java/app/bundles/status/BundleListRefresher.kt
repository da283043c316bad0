/*
 * Handles a toolbar event by resetting the issues state to Idle and then refreshing, but only
 * while the repository has a service.
 */
package app.bundles.status

import app.access.Resource
import app.reader.toolbar.ToolbarEvent

class BundleListRefresher(
    private val repository: BundleRepository
) : (ToolbarEvent) -> Unit {

    override fun invoke(event: ToolbarEvent) {
        if (repository.service != null) {
            repository.issuesState.set(Resource.Idle())
            repository.refresh()
        }
    }
}
