package app.bundles.status

import app.access.Resource
import app.reader.toolbar.ToolbarRefreshEvent

class BundleListRefresher(
    private val repository: BundleRepository
) : (ToolbarRefreshEvent) -> Unit {

    /**
     * Refreshes only while a service is set. Issues state goes Idle before the refresh.
     */
    override fun invoke(event: ToolbarRefreshEvent) {
        if (repository.service != null) {
            repository.issuesState.set(Resource.Idle())
            repository.refresh()
        }
    }
}
