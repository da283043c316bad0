/*
 * Clears the search state in the search fragment's view model.
 */
package app.publications2

class ResetViewModelAction(private val hubFragment: SearchFragment) : () -> Unit {
    override fun invoke() {
        hubFragment.viewModel.clearSearch()
    }

}
