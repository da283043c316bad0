/*
 * Forwards each CategoryEvent unchanged to the view model's handleAction.
 */
package app.publications.category

internal class SelectItemHandler(
    private val fragment: PublicationsCategoryFragment,
) : (CategoryEvent) -> Unit {
    override fun invoke(it: CategoryEvent) {
        fragment.viewModel.handleAction(it)
    }
}
