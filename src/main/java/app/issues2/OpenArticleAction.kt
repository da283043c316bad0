/*
 * Turns an event callback into a no-argument click handler that sends Event.FollowToggle on every
 * call.
 */
package app.issues2

import publicationdetails.Event

class OpenArticleAction(
    private val onOpen: (Event) -> Unit,
) : () -> Unit {
    override fun invoke() {
        return onOpen(Event.FollowToggle)
    }
}
