/*
 * On an error, sends an OpenProduct action for the stored key with false, then logs the throwable.
 */
package app.publications.hub

class EmitErrorEvent(
    private val viewModel: PublicationsHubViewModel,
    private val key: String
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        val action = PublicationsHubViewModel.HubAction.OpenProduct(
            key,
            false
        )

        viewModel.sendAction(action)
        logging.Logger.e(e)
    }
}
