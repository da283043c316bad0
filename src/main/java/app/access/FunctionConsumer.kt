/*
 * Adapts a two-argument Kotlin function to PairConsumer: accept calls it with both values and
 * discards the result, whatever kind is.
 */
package app.access

import functional.PairConsumer

class FunctionConsumer(val kind: Int, val function: (Any?, Any?) -> Any?) : PairConsumer<Any?, Any?> {

    override fun accept(first: Any?, second: Any?) {
        when (kind) {
            0 -> function.invoke(first, second)
            else -> function.invoke(first, second)
        }
    }
}
