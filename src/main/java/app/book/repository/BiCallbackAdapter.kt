package app.book.repository

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction

/**
 * Exposes a (value, error) callback as both an Rx two-argument consumer and an Rx two-argument function.
 */
class BiCallbackAdapter<T>(private val kind: Int, private val function: (T?, Throwable?) -> Unit) :
    BiConsumer<T?, Throwable?>, BiFunction<T?, Throwable?, Unit> {

    /**
     * Both branches call the function the same way. The value and the error reach it unchanged,
     * and either one may be null.
     */
    override fun accept(t1: T?, t2: Throwable?) {
        when (kind) {
            0 -> function(t1, t2)
            else -> function(t1, t2)
        }
    }

    override fun apply(p1: T & Any, p2: Throwable): Unit = function(p1, p2)
}
