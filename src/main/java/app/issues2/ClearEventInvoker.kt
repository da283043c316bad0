/*
 * Wraps an event callback as a no-argument action that emits Event.Listen.
 */
package app.issues2

import publicationdetails.Event

internal class ClearEventInvoker(
    val callback: (Event) -> Unit
): () -> Unit {
    override fun invoke() {
        callback(Event.Listen)
    }
}
