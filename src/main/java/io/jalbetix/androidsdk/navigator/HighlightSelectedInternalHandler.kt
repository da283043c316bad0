/*
 * Forwards each notification's SelectedHighlightInfo value to handler; a null value means handler
 * is not called.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as AccountState

internal class HighlightSelectedInternalHandler(private val handler: (SelectedHighlightInfo) -> Unit): (AccountState<SelectedHighlightInfo>) -> Unit {
  override fun invoke(notification: AccountState<SelectedHighlightInfo>) {
    notification.value?.let(handler::invoke)
  }
}
