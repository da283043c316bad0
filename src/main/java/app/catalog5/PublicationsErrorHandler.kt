/*
 * On a publications load failure, builds an error from the previous resource with an empty
 * message. It stores that error in the catalog cache under the filter, then hands the same error
 * to the callback.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import app.access.Resource

class PublicationsErrorHandler(
    private val resource: Resource<List<CatalogIssue>>,
    private val cache: CatalogCache,
    private val filter: NewspaperFilter,
    private val callback: (Resource<List<CatalogIssue>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val errorRes = Resource.errorFrom(resource, "", false)
        cache.cache[filter] = errorRes
        callback.invoke(errorRes)
    }
}
