/*
 * Invoking it hands onAction a new IssueDownload(0, openOnReady = true) event each time.
 */
package app.issues2

import publicationdetails.Event

class EnableFlagHandlerNext(
    private val onAction: (Event) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onAction(Event.IssueDownload(0, openOnReady = true))
    }
}
