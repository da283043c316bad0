/*
 * Wraps one function as both a consumer and a mapper: accept discards its result, while apply
 * returns it, and both when branches call it the same way.
 */
package app.actions2

import functional.ValueConsumer
import functional.ValueMapper

class IndexedConsumer(
        val kind: Int,
        val function: ((Any?) -> Any)
) : ValueConsumer<Any?>, ValueMapper<Any?, Any> {

    override fun accept(p0: Any?) {
        function(p0)
    }

    override fun apply(p0: Any): Any {
        return when (kind) {
            0, 2, 5, 6 -> function(p0)
            else -> function(p0)
        }
    }
}
