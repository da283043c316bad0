/*
 * On any error, rebuilds the view model's list items, then posts a Reset action.
 */
package radio

class ErrorResetHandler(
    private val viewModel: RadioViewModel
) : (Throwable) -> Unit {
    override fun invoke(ignored: Throwable) {
        with(viewModel) {
            buildListItems()
            postAction(RadioViewState.Reset)
        }
    }
}
