/*
 * Passes each selected book on to the hub view's filterListener, if one is set.
 */
package app.publications5

import app.books2.Book

internal class HubSectionClickForwarder(
    private val hubView: PublicationsHubView,
) : (Book) -> Unit {
    override fun invoke(p1: Book) {
        hubView.filterListener?.onBookSelected(p1)
    }
}
