/*
 * Error callback for the issues load: it replaces issuesState with a connection error only while
 * the state still holds the Loading value captured at request time.
 */
package app.bundles.status

import app.access.Resource
import app.ui.support.toConnectionError
import purchase4.UserBundleProduct

class IssuesErrorHandler(
    private val expectedState: Resource<List<UserBundleProduct>>?,
    private val repository: BundleRepository
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (repository.issuesState.value() == expectedState) {
            repository.issuesState.set(
                error.toConnectionError(repository.context)
            )
        }
    }
}
