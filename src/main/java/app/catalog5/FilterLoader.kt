/*
 * Supplies the catalog issues for one filter. When the caller has a cached list, that very list
 * object is returned unchanged. Otherwise the repository loads newspapers for the filter and
 * LocalPromotionMapper orders them by rating.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import io.reactivex.Single

class FilterLoader(
    private val issues: List<CatalogIssue>,
    private val cache: CatalogCache,
    private val filter: NewspaperFilter
) : (Boolean) -> Single<List<CatalogIssue>> {
    override fun invoke(hasCache: Boolean): Single<List<CatalogIssue>> {
        if (hasCache) return Single.just(issues)
        return cache.catalogRepository.getNewspapers(filter).map(
            LocalPromotionMapper(filter)::invoke
        )
    }
}
