/*
 * Ignores the boolean argument and passes onEvent a SubscriptionToggle event on every call.
 */
package app.issues2

import publicationdetails.Event

internal class EmitObjectEventOnBoolean(private val onEvent: (Event) -> Unit) : (Boolean) -> Unit {
    override fun invoke(isFavorite: Boolean) {
        onEvent(Event.SubscriptionToggle)
    }

}
