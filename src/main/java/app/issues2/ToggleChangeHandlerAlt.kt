/*
 * Emits SubscriptionToggle on each switch change, ignoring whether it became checked or not.
 */
package app.issues2

import publicationdetails.Event

class ToggleChangeHandlerAlt(
    private val onAction: (Event) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(checked: Boolean) {
        onAction(Event.SubscriptionToggle)
    }
}
