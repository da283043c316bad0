/*
 * Forwards a page index from the screen to the view model's readyToLoadMore.
 */
package app.publications.category

class PageSelectHandler(
    private val owner: PublicationsCategoryFragment
) : Function1<Int, Unit> {
    override fun invoke(pageIndex: Int) {
        owner.viewModel.readyToLoadMore(pageIndex)
    }
}
