/*
 * Adapts a two-argument function returning a Resource to both pair interfaces: accept runs it and
 * discards the result, while apply returns it.
 */
package app.bundles.status

import app.access.Resource
import functional.PairConsumer
import functional.PairMapper

class BiConsumerAdapter<A : Any, B : Any>(
    private val block: (A, B) -> Resource<*>
) : PairConsumer<A, B>, PairMapper<A, B, Resource<*>> {

    override fun accept(value1: A, value2: B) {
        block(value1, value2)
    }

    override fun apply(value1: A, value2: B): Resource<*> = block(value1, value2)
}
