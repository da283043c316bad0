package app.publications.hub

/**
 * Keeps the articles tab's state (publicationLoadState, which the articles view observes when it
 * shows one section) in step with the article results alone.
 */
class ArticlesStateUpdater(private val viewModel: SearchViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        viewModel.publicationLoadState.value = viewModel.combinedLoadState(listOf(viewModel.articleResults.value))
    }
}
