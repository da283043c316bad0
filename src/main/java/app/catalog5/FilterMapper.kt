/*
 * Sorts a list of catalog issues by rate, using the sort order of the filter given at
 * construction. FilterSwitch applies it after loading newspapers for that filter.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate

class FilterMapper(
    private val filter: NewspaperFilter,
) : (List<CatalogIssue>) -> List<CatalogIssue> {
    override fun invoke(issues: List<CatalogIssue>): List<CatalogIssue> {
        return sortPublicationsByRate(issues, filter.sort)
    }
}
