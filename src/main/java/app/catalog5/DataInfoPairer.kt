/*
 * Pairs the issue date list it receives with the catalog issue list fixed at construction, dates
 * first, so both travel as one value.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo

internal class DataInfoPairer constructor(
    private val list: List<CatalogIssue>,
) : (List<IssueDateInfo>) -> Pair<List<IssueDateInfo>, List<CatalogIssue>> {
    override fun invoke(dataInfo: List<IssueDateInfo>): Pair<List<IssueDateInfo>, List<CatalogIssue>> =
        dataInfo to list
}
