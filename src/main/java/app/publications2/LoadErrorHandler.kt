/*
 * Acts as a callback that ignores the given NetworkStatus and makes the issues fragment reset its
 * toolbar items with (null, false) and then refresh its content.
 */
package app.publications2

import app.access.NetworkStatus

class LoadErrorHandler(
    private val publicationsIssuesFragment: PublicationsIssuesFragment
) : (NetworkStatus) -> Unit {

    override fun invoke(status: NetworkStatus) {
        publicationsIssuesFragment.updateToolbarItems(null, false)
        publicationsIssuesFragment.updateContent()
    }
}
