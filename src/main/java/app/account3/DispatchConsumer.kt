/*
 * Wraps a Kotlin callback as an RxJava Consumer and passes each value emitted by a stream on to
 * that callback without changing it.
 */
package app.account3

import io.reactivex.functions.Consumer
/**
 * Forwards every value to [handler]; [type] only tells the call sites apart.
 */
internal class DispatchConsumer(private val type: Int, private val handler: (Any?) -> Unit) :
    Consumer<Any> {
    /**
     * The type values checked here run from 0 to 22, and anything else falls to the else branch.
     */
    override fun accept(t: Any?) {
        // Every branch, including else, makes the same call. That means an unknown type still
        // reaches handler, and a new branch only changes behavior if its body differs.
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
            18 -> {
                handler.invoke(t)
            }
            19 -> {
                handler.invoke(t)
            }
            20 -> {
                handler.invoke(t)
            }
            21 -> {
                handler.invoke(t)
            }
            22 -> {
                handler.invoke(t)
            }
            else -> {
                handler.invoke(t)
            }
        }
    }
}
