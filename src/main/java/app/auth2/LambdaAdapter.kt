/*
 * Lets one Kotlin lambda be passed to RxJava wherever a Function, Consumer or Predicate is
 * expected: each method hands its argument to function, with apply returning the result, accept
 * dropping it and test casting it to Boolean.
 */
package app.auth2

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Wraps a one-argument function as a consumer, mapper and predicate; [kind] identifies the call site.
 */
class LambdaAdapter(
    val kind: Int,
    val function: (Any?) -> Any?
) : Function<Any?, Any?>, Consumer<Any?>, Predicate<Any?> {
    /**
     * Each branch, else included, makes the same call, so the result depends only on function and
     * not on kind; kind 3 and kind 99 return the same value.
     */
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
            10 -> function.invoke(t)
            11 -> function.invoke(t)
            12 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    override fun accept(t: Any?) {
        when (kind) {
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
            10 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }

    override fun test(t: Any): Boolean {
        // A null or non-Boolean result makes this cast throw instead of yielding false.
        return function.invoke(t) as Boolean
    }

}
