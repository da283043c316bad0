/*
 * Sends IssueDownload with action 2 and openOnReady true, the same event ShowEventInvoker sends.
 */
package app.issues2

import publicationdetails.Event

internal class ShowSecondEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.IssueDownload(action = 2, openOnReady = true))
    }
}
