/*
 * When invoked, sends a ClearSearch action to the fragment's view model, just like the magnifier
 * handler.
 */
package app.content.events

class CloseSearchHandler(private val fragment: PublicationsSearchFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.setAction(SearchAction.ClearSearch)
    }
}
