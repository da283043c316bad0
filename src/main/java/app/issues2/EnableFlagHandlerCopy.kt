/*
 * No-argument callback that always passes IssueDownload(0, openOnReady = true) to onAction.
 */
package app.issues2

import publicationdetails.Event

class EnableFlagHandlerCopy(
    private val onAction: (Event) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onAction(Event.IssueDownload(0, openOnReady = true))
    }
}
