/*
 * Refreshes the fragment's toolbar items on every filter result, passing null and false; the
 * result itself is not read.
 */
package app.publications2

import app.publications.hub.HubFilterSource

class SearchResultObserver(private val fragment: PublicationsIssuesFragment) :
    ((HubFilterSource.FilterData?) -> Unit) {

    override fun invoke(filterResult: HubFilterSource.FilterData?) {
        fragment.updateToolbarItems(null, false)
    }
}
