package app.books3

import app.access.Resource

/**
 * Shows the combined books catalog result, then loads the co-branding row for it.
 */
class BooksListResultHandler(private val viewModel: BooksListViewModel) :
    (Resource<BooksListViewModel.BooksListItemsWithAggregates>) -> Unit {
    override fun invoke(result: Resource<BooksListViewModel.BooksListItemsWithAggregates>) {
        viewModel.booksResult.value = result
        OpenSelectionHandler(viewModel)(result)
    }
}
