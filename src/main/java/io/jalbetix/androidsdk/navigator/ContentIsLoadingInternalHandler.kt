/*
 * Passes each notification's Boolean value to handler; notifications with a null value are
 * dropped.
 */
package io.jalbetix.androidsdk.navigator

import events.Event as AccountState

internal class ContentIsLoadingInternalHandler(private val handler: (Boolean) -> Unit): (AccountState<Boolean>) -> Unit {
  override fun invoke(notification: AccountState<Boolean>) {
    notification.value?.let(handler::invoke)
  }
}
