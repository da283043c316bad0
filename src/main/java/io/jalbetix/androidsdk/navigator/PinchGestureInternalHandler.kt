/*
 * Unwraps a pinch notification and hands its string and double pair to listener. A null value is
 * skipped, never passed on.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as Notification

internal class PinchGestureInternalHandler(
    private val listener: (Pair<String, Double>) -> Unit
) : (Notification<Pair<String, Double>>) -> Unit {
    override fun invoke(notification: Notification<Pair<String, Double>>) {
        notification.value?.let { value ->
            listener(value)
        }
    }
}
