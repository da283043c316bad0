/*
 * On any non-null value, clears the search view's query and resets the view model's isRefreshing
 * to null.
 */
package app.publications2

class ProgressResetObserver(
    private val fragment: SearchFragment
) : ((Boolean?) -> Unit) {

    override fun invoke(reset: Boolean?) {
        if (reset != null) {
            fragment.binding.searchView.clearSearch()
            fragment.viewModel.isRefreshing.value = null
        }
    }
}
