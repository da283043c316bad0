/*
 * Adapts a Kotlin function to RxJava's Consumer so it can be passed wherever a Consumer is
 * expected. Every branch of the when in accept, including else, calls handler with the received
 * value. So kind does not change what happens, and any integer is accepted.
 */
package app.actions2

import io.reactivex.functions.Consumer
class ConsumerDelegate<T>(val kind: Int, val handler: (T)->Unit) : Consumer<T> {
    override fun accept(value: T) {
        when (kind) {
            0 -> handler.invoke(value)
            1 -> handler.invoke(value)
            2 -> handler.invoke(value)
            3 -> handler.invoke(value)
            4 -> handler.invoke(value)
            5 -> handler.invoke(value)
            6 -> handler.invoke(value)
            7 -> handler.invoke(value)
            8 -> handler.invoke(value)
            9 -> handler.invoke(value)
            10 -> handler.invoke(value)
            11 -> handler.invoke(value)
            12 -> handler.invoke(value)
            13 -> handler.invoke(value)
            14 -> handler.invoke(value)
            15 -> handler.invoke(value)
            16 -> handler.invoke(value)
            17 -> handler.invoke(value)
            18 -> handler.invoke(value)
            19 -> handler.invoke(value)
            20 -> handler.invoke(value)
            else -> handler.invoke(value)
        }
    }
}
