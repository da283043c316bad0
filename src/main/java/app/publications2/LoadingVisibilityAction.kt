/*
 * Passes the loading flag straight to setContentVisible, and asks the view model for the latest
 * issues only when the flag is true.
 */
package app.publications2

class LoadingVisibilityAction(private val hubFragment: PublicationDetailsFragment): (Boolean) -> Unit {
    override fun invoke(loading: Boolean) {
            with(hubFragment) {
                setContentVisible(loading)
                if (loading) {
                    viewModel.loadLatestIssues()
                }
            }
        }
}
