/*
 * Tells the view model the filters closed; the filter popup uses it on dismiss.
 */
package app.publications.category

class ReloadHandler(private val owner: PublicationsCategoryFragment) : Function0<Unit> {
    override fun invoke() {
        owner.viewModel.handleAction(CategoryEvent.OnFiltersClosed)
    }
}
