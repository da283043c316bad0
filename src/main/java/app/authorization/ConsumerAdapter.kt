/*
 * Wraps a Kotlin function as an RxJava Consumer, so it can be handed to RxJava observers such as
 * ConsumerSingleObserver.
 */
package app.authorization

import io.reactivex.functions.Consumer

class ConsumerAdapter<T>(func: Int, func2: Function1<T, Unit>) : Consumer<T> {

    /**
     * Stored and switched on, but no index changes the outcome, including indices outside 0 to 17.
     */
    val index = func

    val block = func2

    // Every variant forwards the value to the wrapped function.
    override fun accept(obj: T) {
        when (this.index) {
            0 -> block(obj)
            1 -> block(obj)
            2 -> block(obj)
            3 -> block(obj)
            4 -> block(obj)
            5 -> block(obj)
            6 -> block(obj)
            7 -> block(obj)
            8 -> block(obj)
            9 -> block(obj)
            10 -> block(obj)
            11 -> block(obj)
            12 -> block(obj)
            13 -> block(obj)
            14 -> block(obj)
            15 -> block(obj)
            16 -> block(obj)
            17 -> block(obj)
            else -> block(obj)
        }
    }
}
