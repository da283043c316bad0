/*
 * Adapts a Kotlin one-argument function into an RxJava Consumer so it can be passed where Rx
 * expects one.
 */
package app.account3

internal class IndexedConsumer(
    private val index: Int,
    private val function: (Any?) -> Unit
) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(t: Any?) {
        // Every branch, including else for values outside 0 to 15, forwards t unchanged, so index
        // never changes what happens.
        when (index) {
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
            13 -> function.invoke(t)
            14 -> function.invoke(t)
            15 -> function.invoke(t)
            else -> function.invoke(t)
        }
    }
}
