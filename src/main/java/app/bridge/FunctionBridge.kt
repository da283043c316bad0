package app.bridge

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * Hands a Kotlin function to Rx: as a Predicate the function's result must be a Boolean, as a
 * Consumer the result is dropped. kind names the call site only.
 */
class FunctionBridge<T : Any>(val kind: Int, private val function: (T) -> Any?) : Predicate<T>, Consumer<T> {

    override fun test(t: T): Boolean = function(t) as Boolean

    override fun accept(t: T) {
        function(t)
    }
}
