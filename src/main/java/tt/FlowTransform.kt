package tt

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A stream of remote results: each value is a success with the mapped data or the call's failure. */
typealias FlowTransform<T> = Flow<Result<T>>

/**
 * Maps the data of every successful remote result (a data source's Flow of Result values) with
 * [mapper]; failures pass through, and a mapper that throws turns that value into a failure.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> Flow<*>.toDomainResponse(mapper: (T) -> R): FlowTransform<R> =
    (this as Flow<Result<T>>).map { result -> result.mapCatching(mapper) }
