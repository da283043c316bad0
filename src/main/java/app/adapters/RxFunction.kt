package app.adapters

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Hands a value from an Rx operator to a Kotlin function and returns its result. kind tells the
 * call sites apart; the call is the same for every kind.
 */
open class RxFunction<T, R>(val kind: Int, private val block: (T) -> R) : Function<T, R> {
    // Rx passes no nulls in and takes no nulls back.
    override fun apply(t: T & Any): R & Any = block(t)!!
}

/**
 * Hands a value from an Rx subscription to a Kotlin function. kind tells the call sites apart.
 */
open class RxConsumer<T>(val kind: Int, private val block: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        block(t)
    }
}
