/*
 * Lets one Kotlin lambda serve as an RxJava Function, Consumer or Predicate, with each method
 * forwarding its argument to function.
 */
package app.auth2

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Wraps a one-argument function as a consumer, mapper and predicate; [kind] identifies the call site.
 */
class MappingAdapter(
    val kind: Int,
    val function: (Any?) -> Any?
) : Function<Any?, Any?>, Consumer<Any?>, Predicate<Any?> {
    override fun apply(t: Any): Any? {
        return when (kind) {
            0 -> function.invoke(t)
            1 -> function.invoke(t)
            2 -> function.invoke(t)
            3 -> function.invoke(t)
            4 -> function.invoke(t)
            5 -> function.invoke(t)
            6 -> function.invoke(t)
            7 -> function.invoke(t)
            8 -> function.invoke(t)
            9 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    /**
     * Only kinds 0, 4 and 13 are listed, yet else makes the identical call, so every kind runs
     * function and the returned value is discarded.
     */
    override fun accept(t: Any?) {
        when (kind) {
            0 -> function.invoke(t)
            4 -> function.invoke(t)
            13 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    /**
     * Both branches cast the same result, so a null or non-Boolean return throws here whatever the
     * kind.
     */
    override fun test(t: Any): Boolean {
        return when (kind) {
            0 -> function.invoke(t) as Boolean
            else -> function.invoke(t) as Boolean
        }
    }

}
