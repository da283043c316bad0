/*
 * Extension helpers over Resource. They give null-safe state checks and error-message and retry
 * lookups that prefer the receiver over a second resource. combine merges two resources into one
 * resource holding their paired data.
 */
package app.access

import tuples.Quad

fun <T> Resource<T>?.getDataOrNull(): T? = this?.data

fun <T, D> Resource<T>.getErrorMessage(res2: Resource<D>) = when {
    this is Resource.Error -> message
    res2 is Resource.Error -> res2.message
    else -> ""
}

fun <T, D> Resource<T>.isRetryable(res2: Resource<D>) = when {
    this is Resource.Error -> retryable
    res2 is Resource.Error -> res2.retryable
    else -> false
}

val Resource<*>?.isError: Boolean
    get() = this is Resource.Error<*>

val Resource<*>?.isSuccess: Boolean
    get() = this is Resource.Success<*>

val Resource<*>?.isLoading: Boolean
    get() = this is Resource.Loading<*>

/**
 * True only for Error and Idle; Success, Loading and null all count as not finished.
 */
val Resource<*>?.finished: Boolean
    get() = this != null && this !is Resource.Success<*> && this !is Resource.Loading<*>

val Resource<*>?.isIdle: Boolean
    get() = this == null || this is Resource.Idle<*>

fun <T> Resource<T>?.toLoading(): Resource.Loading<T> = this?.let { 
    Resource.loading(it) 
} ?: Resource.Loading()

fun <T, D> Resource<T>.zipData(res2: Resource<D>) = data to res2.data

/**
 * Idle in either input wins, then Loading in either. Otherwise a single Error yields an Error that
 * keeps both data values, with stale false. For example, Success(a) with Loading(b) gives
 * Loading(a to b).
 */
fun <T, D> Resource<T>.combine(res2: Resource<D>): Resource<Pair<T?, D?>> = when {
    this is Resource.Idle || res2 is Resource.Idle -> Resource.Idle()
    !isLoading && !res2.isLoading -> {
        if (isError || res2.isError) {
            Resource.Error(getErrorMessage(res2), isRetryable(res2), zipData(res2))
        } else Resource.Success(zipData(res2), stale = false)
    }
    else -> Resource.Loading(zipData(res2))
}

fun <T, D, P, A> Resource<T>.zipFour(
res2: Resource<D>, res3: Resource<P>, res4: Resource<A>
) = Quad(
    data,
    res2.data,
    res3.data,
    res4.data
)
