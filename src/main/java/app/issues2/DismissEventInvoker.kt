/*
 * A no-argument action that sends Event.Listen; IssueListItem wires it to onInfoClick.
 */
package app.issues2

import publicationdetails.Event

internal class DismissEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        return callback(Event.Listen)
    }
}
