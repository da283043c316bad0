/*
 * Unwraps a notification carrying page label info and passes the list to handler, skipping
 * notifications with a null value.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as Notification

internal class PageLabelInfoChangedInternalHandler(
    private val handler: (List<PageLabelInfo>) -> Unit
) : (Notification<List<PageLabelInfo>>) -> Unit {
    override fun invoke(notification: Notification<List<PageLabelInfo>>) {
        notification.value?.let { value ->
            handler(value)
        }
    }
}
