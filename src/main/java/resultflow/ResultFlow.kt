package resultflow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Maps the value of each successful result of the flow; failures pass through unchanged. */
fun <T, R> Flow<Result<T>>.mapSuccess(transform: suspend (T) -> R): Flow<Result<R>> =
    map { result -> result.fold({ Result.success(transform(it)) }, { Result.failure(it) }) }
