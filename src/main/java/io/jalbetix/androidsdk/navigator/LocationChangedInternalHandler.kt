/*
 * Forwards each notification's Locator list to handler; null skips the call, but an empty list
 * still passes.
 */
package io.jalbetix.androidsdk.navigator

import io.jalbetix.androidsdk.publication.Locator
import events.Event as AccountState

internal class LocationChangedInternalHandler(private val handler: (List<Locator>) -> Unit): (AccountState<List<Locator>>) -> Unit {
  override fun invoke(notification: AccountState<List<Locator>>) {
    notification.value?.let(handler::invoke)
  }
}
