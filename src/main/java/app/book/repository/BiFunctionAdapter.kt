package app.book.repository

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction

/**
 * Exposes a two-argument function as both an Rx two-argument consumer and an Rx two-argument function.
 */
class BiFunctionAdapter<T, U, R>(private val function: (T, U) -> R) :
    BiConsumer<T, U>, BiFunction<T, U, R> {

    /**
     * The function's result is thrown away here. Only apply returns it.
     */
    override fun accept(t1: T, t2: U) {
        function(t1, t2)
    }

    override fun apply(p1: T & Any, p2: U & Any): R & Any = function(p1, p2)!!
}
