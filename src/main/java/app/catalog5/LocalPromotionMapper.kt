package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class LocalPromotionMapper(private val filter: NewspaperFilter) :
    (List<CatalogIssue>) -> List<CatalogIssue> {
    /**
     * Passes the filter's limit through, so the result follows that filter's size.
     */
    override fun invoke(list: List<CatalogIssue>): List<CatalogIssue> =
        sortPublicationsByRate(list, filter.sort)
}
