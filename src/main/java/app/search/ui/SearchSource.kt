package app.search.ui

import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.util.concurrent.Callable

/**
 * Publications of the local catalog whose title matches the query, read when the search runs.
 */
class SearchSource(private val repository: SearchRepository, private val query: String) : Callable<List<CatalogIssue>> {
    override fun call(): List<CatalogIssue> = repository.searchSources(query)
}
