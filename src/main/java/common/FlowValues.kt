package common

import kotlinx.coroutines.flow.Flow

/** Collects every value of the flow with action, until the collecting coroutine is cancelled. */
suspend fun <T> Flow<T>.collectValues(action: suspend (T) -> Unit) = collect { action(it) }

/** True for text that is neither null nor empty. */
fun isNotEmptyText(text: CharSequence?): Boolean = !text.isNullOrEmpty()
