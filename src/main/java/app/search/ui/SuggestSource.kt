package app.search.ui

import app.remote.SearchApi
import java.util.concurrent.Callable

/**
 * Search terms suggested for the query from the local search index, read when the search runs.
 */
class SuggestSource(private val repository: SearchRepository, private val query: String) : Callable<List<SearchApi.SearchTerm>> {
    override fun call(): List<SearchApi.SearchTerm> = repository.suggest(query)
}
