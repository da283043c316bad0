/*
 * Wraps one function as both a consumer and a predicate: accept discards its result, while test
 * casts it to Boolean and throws ClassCastException for any other value.
 */
package app.actions2

import functional.ValueConsumer
import functional.ValuePredicate

class IndexedFilter(
        val kind: Int,
        val function: ((Any?) -> Any)
) : ValueConsumer<Any?>, ValuePredicate<Any?> {

    override fun accept(p0: Any?) {
        function(p0)
    }

    override fun test(p0: Any): Boolean {
        return when (kind) {
            0, 1 -> function(p0) as Boolean
            else -> function(p0) as Boolean
        }
    }
}
