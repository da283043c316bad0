/*
 * Publishes a publications search result only if the results live data still holds the loading
 * value from when the search began.
 */
package app.catalog5

import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class PublicationsSearchUpdater constructor(
    private val repository: PublicationsSearchViewModel,
    private val loadingRef: Resource.Loading<PublicationsSearchResult>,
    private val list: List<CatalogIssue>,
) : (PublicationsSearchResult) -> Unit {
    override fun invoke(result: PublicationsSearchResult) {
        if (repository.results.value == loadingRef) {
            // The flag is true when the result holds more newspapers than the given list, for
            // example 12 against 10. Null data counts as 0.
            val localCount = result.newspapers.data?.size ?: 0
            repository.results.value = Resource.Success(result, localCount > list.size)
        }
    }
}
