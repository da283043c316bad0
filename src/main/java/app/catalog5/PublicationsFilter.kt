/*
 * Turns publications found by a search into a search result. Each publication's cid is looked up
 * as a catalog issue, and issues already in the given list are dropped. The rest are appended
 * after that list inside a Success, and the other result parts are left empty or null.
 */
package app.catalog5

import app.access.Resource
import app.model3.Publication2
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class PublicationsFilter constructor(
    private val list: List<CatalogIssue>,
    private val repository: PublicationsSearchViewModel,
) : (List<Publication2>) -> PublicationsSearchResult {
    override fun invoke(publications: List<Publication2>): PublicationsSearchResult {
        // Publications whose lookup returns null are skipped. The check against list uses equals,
        // so duplicates among the publications themselves are kept.
        val filteredPubs = publications.mapNotNullTo(ArrayList<CatalogIssue>()) { p ->
            repository.settingsLazy.value.findIssue(null, p.cid)
        }.filterNot(list::contains)
        val data = ArrayList<CatalogIssue>()
            .apply {
                addAll(list)
                addAll(filteredPubs)
            }
            .let { Resource.Success(it, false) }
        return PublicationsSearchResult(
            repository.currentFilter,
            data,
            emptyList(),
            emptyList(),
            emptyList(),
            null,
            null
        )
    }
}
