/*
 * Handles a loaded list of a section's issues. It caches and reports either the fallback resource
 * or a success built from the new issues. Then, if a refresh was flagged for the key, it clears
 * the flag and loads the section again.
 */
package app.catalog5

import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.Section

internal class ResultCacheUpdater constructor(
    private val repository: LatestIssuesRepository,
    private val key: Pair<Service, Section>,
    private val list: List<CatalogIssue>,
    private val fallback: Resource<List<CatalogIssue>>,
    private val listener: (Resource<List<CatalogIssue>>) -> Unit,
) : (List<CatalogIssue>?) -> Unit {
    override fun invoke(issues: List<CatalogIssue>?) {
        // The flag is read before the cache and listener run, so a flag set by the listener is not
        // seen in this call.
        var refreshAgain = repository.sectionPendingRefresh.get(key) ?: false

        // Identity check: if the very list given at construction comes back, the fallback is
        // cached and reported as it is.
        if (issues === list) {
            repository.sectionIssues[key] = fallback
            listener(fallback)
        } else if (issues != null) {
            Resource.success(fallback, issues).also { result ->
                repository.sectionIssues[key] = result
                listener(result)
            }
        }


        // This also runs when issues was null, in which case nothing was cached or reported.
        if (refreshAgain) {
            repository.sectionPendingRefresh.remove(key)
            repository.getSectionIssues(key, listener)
        }
    }
}
