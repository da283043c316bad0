package app.catalog5

import com.evsanor.pressreader.android.core.catalog.CatalogIssue

internal class DataInfoPairer constructor(
    private val list: List<CatalogIssue>,
) : (List<CatalogIssue>) -> Pair<List<CatalogIssue>, List<CatalogIssue>> {
    /**
     * The argument comes first in the pair and the constructor list second.
     */
    override fun invoke(dataInfo: List<CatalogIssue>): Pair<List<CatalogIssue>, List<CatalogIssue>> =
        dataInfo to list
}
