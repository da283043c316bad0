/*
 * Forwards a list index to the view model's readyToLoadMore as a callback.
 */
package app.publications.category

internal class SelectIndexHandler(
    private val fragment: PublicationsCategoryFragment,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        fragment.viewModel.readyToLoadMore(index)
    }
}
