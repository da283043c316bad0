/*
 * When invoked, passes onEvent an IssueDownload event with action 0 and openOnReady true.
 */
package app.issues2

import publicationdetails.Event

internal class EmitDisplayEventActionAlt(private val onEvent: (Event) -> Unit) : () -> Unit {
    override fun invoke() {
        onEvent(Event.IssueDownload(action = 0, openOnReady = true))
    }
}
