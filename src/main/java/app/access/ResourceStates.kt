package app.access

// Call forms of the state checks in ResourceKt.kt, for callers that write isLoading() and so on.

fun Resource<*>?.isError(): Boolean = this is Resource.Error<*>

fun Resource<*>?.isSuccess(): Boolean = this is Resource.Success<*>

fun Resource<*>?.isLoading(): Boolean = this is Resource.Loading<*>

/**
 * A null resource counts as idle.
 */
fun Resource<*>?.isIdle(): Boolean = this == null || this is Resource.Idle<*>
