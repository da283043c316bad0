package app.catalog5

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class LocalPromotionMapper(private val filter: NewspaperFilter) :
    (List<CatalogIssue>) -> List<CatalogIssue> {
    /**
     * Orders the loaded titles by rating, highest first (sortPublicationsByRate's default order),
     * whatever order the filter asked the store for.
     */
    override fun invoke(list: List<CatalogIssue>): List<CatalogIssue> =
        sortPublicationsByRate(list)
}
