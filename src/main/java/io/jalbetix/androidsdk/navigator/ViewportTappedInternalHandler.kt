/*
 * Passes each notification's TapLocation to handler; when the value is null, handler is not
 * invoked.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as AccountState

internal class ViewportTappedInternalHandler(private val handler: (TapLocation) -> Unit): (AccountState<TapLocation>) -> Unit {
  override fun invoke(notification: AccountState<TapLocation>) {
    notification.value?.let(handler::invoke)
  }
}
