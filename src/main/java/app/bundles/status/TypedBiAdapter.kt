/*
 * Wraps a two-argument function as a pair consumer and a pair mapper. As a mapper it casts the
 * result by kind (1 to Boolean, 0 to Resource, otherwise to Pair) and throws ClassCastException on
 * a mismatch.
 */
package app.bundles.status

import app.access.Resource
import functional.PairConsumer
import functional.PairMapper

class TypedBiAdapter<A : Any, B : Any, R>(
    private val kind: Int,
    private val block: (A, B) -> R
) : PairConsumer<A, B>, PairMapper<A, B, Any> {

    override fun accept(value1: A, value2: B) {
        block.invoke(value1, value2)
    }

    override fun apply(value1: A, value2: B): Any {
        return when (kind) {
            1 -> block.invoke(value1, value2) as Boolean
            0 -> block.invoke(value1, value2) as Resource<*>
            else -> block.invoke(value1, value2) as Pair<*, *>
        }
    }
}
