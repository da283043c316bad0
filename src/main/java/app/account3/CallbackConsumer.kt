/*
 * Adapts a Kotlin callback to an RxJava Consumer, so that any value an Rx stream emits can be
 * handed on to that callback.
 */
package app.account3

import io.reactivex.functions.Consumer
/**
 * Forwards every value to [handler]; [type] only tells the call sites apart.
 */
internal class CallbackConsumer(private val type: Int, private val handler: (Any?) -> Unit) :
    Consumer<Any> {
    /**
     * Every branch, including else, calls handler with the same value, so no value of type changes
     * the behavior, and a null value is passed through unchanged.
     */
    override fun accept(t: Any?) {
        when(type) {
            0 -> {
                handler.invoke(t)
            }
            1 -> {
                handler.invoke(t)
            }
            2 -> {
                handler.invoke(t)
            }
            3 -> {
                handler.invoke(t)
            }
            4 -> {
                handler.invoke(t)
            }
            5 -> {
                handler.invoke(t)
            }
            6 -> {
                handler.invoke(t)
            }
            7 -> {
                handler.invoke(t)
            }
            8 -> {
                handler.invoke(t)
            }
            9 -> {
                handler.invoke(t)
            }
            10 -> {
                handler.invoke(t)
            }
            11 -> {
                handler.invoke(t)
            }
            12 -> {
                handler.invoke(t)
            }
            13 -> {
                handler.invoke(t)
            }
            14 -> {
                handler.invoke(t)
            }
            15 -> {
                handler.invoke(t)
            }
            16 -> {
                handler.invoke(t)
            }
            17 -> {
                handler.invoke(t)
            }
            else -> {
                handler.invoke(t)
            }
        }
    }
}
