/*
 * Used as onPaymentOptionsClick; it sends IssueDownload with action 2 and openOnReady true.
 */
package app.issues2

import publicationdetails.Event

internal class ShowTrueEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.IssueDownload(action = 2, openOnReady = true))
    }
}
