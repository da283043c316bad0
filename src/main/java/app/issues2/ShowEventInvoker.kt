/*
 * A no-argument action that forwards IssueDownload with action 2 and openOnReady true to callback.
 */
package app.issues2

import publicationdetails.Event

internal class ShowEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.IssueDownload(action = 2, openOnReady = true))
    }
}
