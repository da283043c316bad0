package events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/** Sends the event into the channel from the scope, so the caller never suspends. */
fun <T> sendEvent(channel: SendChannel<T>, scope: CoroutineScope, event: T) {
    scope.launch { channel.send(event) }
}
