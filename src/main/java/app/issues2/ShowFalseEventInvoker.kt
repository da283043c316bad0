/*
 * A no-argument action that sends IssueDownload with action 2 but openOnReady false.
 */
package app.issues2

import publicationdetails.Event

internal class ShowFalseEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.IssueDownload(action = 2, openOnReady = false))
    }
}
