/*
 * On any result, clears the owner's toolbar items; the data is ignored.
 */
package app.publications2

class ResultHandler(private val owner: PublicationsListFragment) : (Any?) -> Unit {
    override operator fun invoke(data: Any?) {
        owner.updateToolbarItems(null, false)
    }
}
