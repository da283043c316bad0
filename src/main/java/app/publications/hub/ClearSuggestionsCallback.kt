package app.publications.hub

/**
 * Runs once the search history was cleared (or the clear failed): the recent searches are read
 * again, so the suggestions list shows what is left.
 */
class ClearSuggestionsCallback(private val viewModel: SearchViewModel) : (Any) -> Unit {
    override fun invoke(result: Any) {
        viewModel.loadSearchResults()
    }
}
