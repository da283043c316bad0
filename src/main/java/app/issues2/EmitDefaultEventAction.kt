/*
 * When invoked, passes onEvent an IssueDownload event with action 2 and openOnReady false.
 */
package app.issues2

import publicationdetails.Event

internal class EmitDefaultEventAction(private val onEvent: (Event) -> Unit) : () -> Unit {
    override fun invoke() {
        onEvent(Event.IssueDownload(action = 2, openOnReady = false))
    }
}
