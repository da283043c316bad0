/*
 * On error, logs the throwable, stops further loading, sets isLoading false and toggles loading
 * with the stored flag.
 */
package app.publications.hub

class ToggleLoadingOnError(
    private val viewModel: PublicationsListViewModel,
    private val flag: Boolean
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        logging.Logger.e(e)

        viewModel.canLoadMore = false
        viewModel.isLoading.value = false
        viewModel.toggleLoading(flag)
    }
}
