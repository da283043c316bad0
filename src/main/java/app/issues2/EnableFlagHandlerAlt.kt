/*
 * Each invocation emits IssueDownload with 0 and openOnReady = true through onAction.
 */
package app.issues2

import publicationdetails.Event

class EnableFlagHandlerAlt(
    private val onAction: (Event) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onAction(Event.IssueDownload(0, openOnReady = true))
    }
}
