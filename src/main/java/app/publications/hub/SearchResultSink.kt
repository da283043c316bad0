package app.publications.hub

import app.access.Resource
import catalog.SearchItem

/** Hands the trending-list load result (success or error) to the view model's result list. */
class SearchResultSink(private val viewModel: SearchViewModel) : (Resource<List<SearchItem>>) -> Unit {
    override fun invoke(result: Resource<List<SearchItem>>) {
        viewModel.updateResults(result)
    }
}
