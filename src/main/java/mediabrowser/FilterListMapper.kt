/*
 * Sorts catalog issues with sortPublicationsByRate using the filter's sort option and keeps at
 * most the first 50; MediaCatalog applies it to top newspapers.
 */
package mediabrowser

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.sortPublicationsByRate

class FilterListMapper(val filter: NewspaperFilter) : (List<CatalogIssue>) -> List<CatalogIssue> {
	override fun invoke(publications: List<CatalogIssue>) =
		sortPublicationsByRate(publications, filter.sort).take(50)
}
