/*
 * Forwards a notification's string value to the url callback, and drops notifications whose value
 * is null so the callback never receives null.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as Notification

internal class ExternalLinkClickInternalHandler(
    private val url: (String) -> Unit
) : (Notification<String>) -> Unit {
    override fun invoke(notification: Notification<String>) {
        notification.value?.let { value ->
            url(value)
        }
    }
}
