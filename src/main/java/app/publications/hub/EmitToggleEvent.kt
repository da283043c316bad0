/*
 * Sends an OpenProduct action for the stored key with each Boolean received; the error path sends
 * false instead.
 */
package app.publications.hub

class EmitToggleEvent(
    private val viewModel: PublicationsHubViewModel,
    private val key: String
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        val action = PublicationsHubViewModel.HubAction.OpenProduct(
            key,
            value
        )

        viewModel.sendAction(action)
    }
}
