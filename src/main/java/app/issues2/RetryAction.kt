/*
 * Wraps an event callback as a no-argument handler that emits Event.NavigateBack each time it is
 * invoked.
 */
package app.issues2

import publicationdetails.Event

class RetryAction(
    private val onRetry: (Event) -> Unit,
) : () -> Unit {
    override fun invoke() {
        return onRetry(Event.NavigateBack)
    }
}
