package app.catalog

import io.reactivex.functions.Function

/**
 * A Kotlin function handed to an Rx operator as its mapper; kind tells the call sites apart and
 * does not change the mapping.
 */
class ErrorMapper<T : Any, R : Any>(private val kind: Int, private val mapper: (T) -> R) : Function<T, R> {
    override fun apply(value: T): R = mapper(value)
}
