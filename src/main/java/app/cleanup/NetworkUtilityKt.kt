/*
 * Turns Retrofit responses into Result values, with failures always wrapped as IOException.
 */
package app.cleanup

import logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import retrofit2.Response
import java.io.IOException

suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): Result<T> {
    return try {
        apiCall.invoke().extractBody()
    } catch (e: Exception) {
        // Any thrown exception is logged and wrapped, so callers receive a failure rather than a
        // throw.
        Logger.d(e)
        Result.failure(IOException(e))
    }
}

fun <T> safeApiCallFlow(apiCall: suspend () -> Response<T>): Flow<Result<T>> {
    return flow {
        emit(apiCall().extractBody())
    }.catch {
        emit(Result.failure(IOException(it)))
    }
}

/**
 * Success needs a 2xx status and a non-null body; a 204 with no body counts as failure.
 */
fun <T> Response<T>.extractBody(): Result<T> = if (raw().isSuccessful && body() != null) {
    Result.success(body()!!)
} else {
    // The failure message combines the HTTP message and code, for example "Not Found 404".
    Result.failure(IOException("${raw().message} ${raw().code}"))
}
