/*
 * Clears the owner's toolbar items on error and re-applies its view mode.
 */
package app.publications2

class ErrorHandler(private val owner: PublicationsListFragment) : (Any?) -> Unit {
    override operator fun invoke(error: Any?) {
        owner.updateToolbarItems(null, false)
        owner.setViewMode(owner.viewMode)
    }
}
