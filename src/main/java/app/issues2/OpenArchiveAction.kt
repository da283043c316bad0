/*
 * Invoking it sends Event.FollowToggle to onClick.
 */
package app.issues2

import publicationdetails.Event

class OpenArchiveAction(
    val onClick: (Event) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick(Event.FollowToggle)
    }
}
