package app.auth2

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to an Rx Function for SingleMap (LibraryAuthProvider maps the browser
 * auth request through ReturnUrlMapper). mode is kept as the caller passes it; the function's
 * result is returned as it is.
 */
class MapFunction<T : Any, R : Any>(val mode: Int, val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = function(t)
}
