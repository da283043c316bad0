/*
 * Ignores the received value, allows more loading, sets isLoading true and toggles loading with
 * the stored flag.
 */
package app.publications.hub

class ToggleLoadingFinished(
    private val viewModel: PublicationsListViewModel,
    private val flag: Boolean
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        viewModel.canLoadMore = true
        viewModel.isLoading.value = true
        viewModel.toggleLoading(flag)
    }
}
