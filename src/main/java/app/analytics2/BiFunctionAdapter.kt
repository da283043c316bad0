/*
 * Adapts one two-argument function to RxJava's BiConsumer, which drops its result, and to
 * BiFunction.
 */
package app.analytics2

import app.access.NullableBox

class BiFunctionAdapter(val function: (Any?, Any?) -> Any?) : io.reactivex.functions.BiConsumer<Any, Any>,
    io.reactivex.functions.BiFunction<Any, Any, NullableBox<*>> {
    override fun accept(t: Any?, u: Any?) {
        function.invoke(t, u)
    }

    override fun apply(t: Any, u: Any): NullableBox<*> {
        @Suppress("UNCHECKED_CAST")
        return function.invoke(t, u) as NullableBox<*>
    }
}
