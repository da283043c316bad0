package app.catalog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/** Sends value to the channel from a coroutine of scope, so the caller never suspends. */
fun <T> SendChannel<T>.emit(scope: CoroutineScope, value: T) {
    scope.launch { send(value) }
}
