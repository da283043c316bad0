/*
 * Wraps a one-argument Kotlin function as a ValueConsumer. It calls the function with each
 * accepted value and discards what the function returns. `kind` only selects a when branch.
 * Branches 0 to 15 and else all do the same unchecked cast and call, so the behaviour does not
 * depend on kind.
 */
package app.actions2

import functional.ValueConsumer

class ConsumerDispatcher(val kind: Int, action: Function1<*, *>) : ValueConsumer<Any?> {

    /**
     * Stored as Function1<*, *>, so the argument type is not checked when the object is built. A
     * function that expects some other type fails with ClassCastException only when accept passes
     * it a value that does not fit.
     */
    val function = action

    /**
     * The cast to Function1<Any?, Any?> is unchecked because generic types are erased at runtime.
     * The object is already a Function1, so the cast itself never throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            1 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            2 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            3 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            4 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            5 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            6 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            7 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            8 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            9 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            10 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            11 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            12 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            13 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            14 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            15 -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
            else -> {
                val cb = function as Function1<Any?, Any?>
                cb.invoke(t)
            }
        }
    }
}
