/*
 * Unwraps the SelectionInfo in each notification and calls handler with it; a null value is
 * ignored.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as AccountState

internal class SelectionChangingInternalHandler(private val handler: (SelectionInfo) -> Unit): (AccountState<SelectionInfo>) -> Unit {
  override fun invoke(notification: AccountState<SelectionInfo>) {
    notification.value?.let(handler::invoke)
  }
}
