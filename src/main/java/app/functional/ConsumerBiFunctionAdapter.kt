/*
 * Wraps a two-argument function as both an RxJava BiConsumer and a BiFunction; apply casts the
 * result to String, accept discards it.
 */
package app.functional

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
class ConsumerBiFunctionAdapter(private val invokeType: Int, private val function: (Any?, Any?) -> Any?) :
    BiConsumer<Any?, Any?>, BiFunction<Any, Any, String> {
    override fun apply(t1: Any, t2: Any): String = function(t1, t2) as String
    override fun accept(t1: Any?, t2: Any?) { when(invokeType) { 1 -> function(t1, t2) else -> function(t1, t2) } }
}
