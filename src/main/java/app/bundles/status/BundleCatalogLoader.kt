/*
 * Enriches already loaded bundles with stored catalog issues when it is called, which loadBundles
 * does on a computation thread. It gathers the bundles' cids, fetches the stored issues matching
 * them, then attaches each matched issue to its bundle and copies its details into the newspaper
 * info. The bundles are changed in place.
 */
package app.bundles.status

import catalog.CatalogManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.di4.AppContainer
import java.util.concurrent.Callable

class BundleCatalogLoader(
    private val service: Service,
    private val owner: BundleRepository,
    private val loadedBundles: List<Bundle>
) : Callable<Boolean> {

    override fun call(): Boolean {
        // When the catalog has no newspapers, the bundles are left untouched and false is
        // returned.
        val removed = CatalogManager.obtainCatalog(service, false)
        if (!removed.hasNewspapers()) {
            return false
        }
        // Keys keep their insertion order and duplicate cids collapse into one key; each value
        // stays null until a stored issue with that cid is found.
        val tags = LinkedHashMap<String, CatalogIssue?>()
        val bundlesFromUser = loadedBundles
        for (bundle in bundlesFromUser) {
            for (cid in bundle.cids) {
                if (cid != null) tags[cid] = null
            }
        }
        val filter = createAllFilter().apply {
            setService(service)
            cids = tags.keys.toList()
        }
        val storedIssues = AppContainer.instance().sessionStore.getNewspapers(filter, null)
        for (issue in storedIssues) {
            tags[issue.cid] = issue
        }
        for (bundle in bundlesFromUser) {
            for (info in bundle.newspaperInfos) {
                val issue = tags[info.cid]
                if (issue != null) {
                    bundle.tags.add(issue)
                    issue.issueDate?.let { info.date = it }
                    issue.title?.let { info.name = it }
                    info.frequency = CatalogIssue.parseFrequency(issue.schedule)
                }
            }
        }
        // This is true whenever at least one non-null cid was collected, even if no stored issue
        // matched it.
        return tags.isNotEmpty()
    }
}
