package flows

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

/** Flow and channel helpers for callers that hold suspend lambdas as plain Function2 objects. */
object ChannelUtils {
    /** Maps the value of each successful Result; a failure passes through unchanged. */
    fun <T, R> mapResult(transform: (T) -> R, source: Flow<Result<T>>): Flow<Result<R>> =
        source.map { result -> result.map(transform) }

    /**
     * Maps the value of each successful Result through mapper, a suspend function (T) -> R compiled as a
     * Function2; a failure passes through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T, R> transform(mapper: Function2<T, Continuation<R>, Any?>, source: Flow<Result<T>>): Flow<Result<R>> =
        transform(mapper as suspend (T) -> R, source)

    /** Maps the value of each successful Result through the suspend mapper; a failure passes through unchanged. */
    @JvmName("transformSuspend")
    fun <T, R> transform(mapper: suspend (T) -> R, source: Flow<Result<T>>): Flow<Result<R>> =
        source.map { result -> result.map { mapper(it) } }

    /** Sends value to channel from a new coroutine in scope. */
    fun <T> send(channel: SendChannel<T>, scope: CoroutineScope, value: T): Job =
        scope.launch { channel.send(value) }
}

/** Maps the value of each successful Result; a failure passes through unchanged. */
fun <T, R> Flow<Result<T>>.mapResult(transform: suspend (T) -> R): Flow<Result<R>> =
    map { result -> result.map { transform(it) } }
