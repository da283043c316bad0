/*
 * Pops the child fragment from the fragment's parent router when one is found.
 */
package app.publications2

class RouterRefreshAction(
    private val fragment: PublicationsIssuesFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.findParentRouter()?.popChildFragment()
    }
}
