package app.publications.hub

/**
 * Keeps the search's overall state (articleLoadState) in step with the article and publication
 * results: loading while either loads with nothing shown, success when either has results.
 */
class SearchStateUpdater(private val viewModel: SearchViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        viewModel.articleLoadState.value = viewModel.combinedLoadState(
            listOf(viewModel.articleResults.value, viewModel.publicationResults.value)
        )
    }
}
