/*
 * When invoked, sends a ClearSearch action to the fragment's view model.
 */
package app.content.events

class ClearSearchHandler(private val fragment: PublicationsSearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.setAction(SearchAction.ClearSearch)
    }
}
