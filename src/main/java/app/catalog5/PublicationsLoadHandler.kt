/*
 * Finishes a publications load for one filter by updating the catalog cache, notifying the
 * callback, and reloading if another load was requested meanwhile. If the loader returned the very
 * list it was given, nothing changed: the previous resource is cached again, and the callback
 * hears only when notifyIfUnchanged is set. A new list may have local-country titles moved to the
 * front before it is cached as a success.
 */
package app.catalog5

import catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.moveMatchingToFront
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.access.Resource

class PublicationsLoadHandler(
    private val cache: CatalogCache,
    private val filter: NewspaperFilter,
    private val issues: List<CatalogIssue>,
    private val resource: Resource<List<CatalogIssue>>,
    private val notifyIfUnchanged: Boolean,
    private val callback: (Resource<List<CatalogIssue>>) -> Unit

) : (List<CatalogIssue>) -> Unit {

    override fun invoke(list: List<CatalogIssue>) {

        var list = list
        // Read before the cache is touched; a pending mark for this filter triggers one more get
        // at the end.
        val hasSubsequentUpdates = cache.pendingLoads[filter] ?: false
        // Reference check: FilterLoader returns the same list object when it had cached issues, so
        // identity means the data is unchanged.
        if (list === issues) {
            cache.cache[filter] = resource
            if (notifyIfUnchanged) {
                callback.invoke(Resource.errorFrom(resource, "", true))
            }
        } else {
            if (filter.itemType === CatalogIssue.ItemType.Magazine && PubHubConfiguration.isPromoteLocals(Type.TopMagazines)
                ||
                filter.itemType === CatalogIssue.ItemType.Newspaper && PubHubConfiguration.isPromoteLocals(Type.TopNewspapers)
            ) {
                // When no country is detected, or it has no code, the list keeps its order.
                list = Country.detectCountry()?.code?.let { moveMatchingToFront(it, list) } ?: list
            }
            val success = Resource.success<List<CatalogIssue>>(resource, list)
            cache.cache[filter] = success
            callback.invoke(success)
        }
        if (hasSubsequentUpdates) {
            // The pending mark is cleared, then the filter is requested again with the same
            // callback.
            cache.pendingLoads.remove(filter)
            cache.get(filter, callback)
        }
    }
}
