/*
 * Rebuilds the hub items on each flag change, null included.
 */
package app.publications.hub

class ReloadOnFlagChange(private val viewModel: PublicationsHubViewModel) :
    Function1<Boolean?, Unit> {
    override fun invoke(flag: Boolean?) {
        viewModel.buildHubItems()
    }
}
