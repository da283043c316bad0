/*
 * Handles a failed load of a section's issues. It builds an error state from the fallback
 * resource, caches it in the repository under the service and section key, then reports the same
 * state to the listener.
 */
package app.catalog5

import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.Section

internal class PairErrorHandler constructor(
    private val fallback: Resource<List<CatalogIssue>>,
    private val repository: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val listener: (Resource<List<CatalogIssue>>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val errorState = Resource.errorFrom(fallback, "", true)
        // The cache is written before notifying, so a listener reading sectionIssues already sees
        // the error state.
        repository.sectionIssues[key] = errorState
        listener(errorState)
    }
}
