/*
 * Wraps callback as a no-argument action that sends IssueDownload with action 0 and openOnReady
 * true.
 */
package app.issues2

import publicationdetails.Event

internal class ShowDefaultEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.IssueDownload(action = 0, openOnReady = true))
    }
}
