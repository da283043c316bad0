package app.flow

import kotlinx.coroutines.flow.Flow

/** Collects the flow, running [action] for each value in order. */
suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) {
    collect { action(it) }
}
