/*
 * Pops the top child screen of the owner's parent router, if found.
 */
package app.publications2

class RefreshAction(private val owner: PublicationsListFragment) : () -> Unit {
    override operator fun invoke() {
        owner.findParentRouter()?.popChildFragment()
    }
}
