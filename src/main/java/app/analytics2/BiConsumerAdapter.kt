/*
 * Adapts a Kotlin two-argument function to RxJava's BiConsumer. For every variant value, accept
 * simply calls the callback.
 */
package app.analytics2

class BiConsumerAdapter<T, U>(private val variant: Int, private val callback: (T, U) -> Unit) : io.reactivex.functions.BiConsumer<T, U> {

    override fun accept(t: T, u: U) {
        when (variant) {
            else -> callback(t, u)
        }
    }
}
