/*
 * On every call, sends IssueDownload(0, openOnReady = true) to onAction; takes no input.
 */
package app.issues2

import publicationdetails.Event

class EnableFlagHandler(
    private val onAction: (Event) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onAction(Event.IssueDownload(0, openOnReady = true))
    }
}
