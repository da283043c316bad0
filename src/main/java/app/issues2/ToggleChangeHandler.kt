/*
 * Turns any checked change into a SubscriptionToggle event; the new Boolean is ignored.
 */
package app.issues2

import publicationdetails.Event

class ToggleChangeHandler(
    private val onAction: (Event) -> Unit
) : Function1<Boolean, Unit> {

    override fun invoke(checked: Boolean) {
        onAction(Event.SubscriptionToggle)
    }
}
