/*
 * Wraps a two-argument function as both an RxJava BiConsumer and a BiFunction; apply casts the
 * result to Pair, so a null or non-Pair result makes it throw.
 */
package app.account3

internal class PairConsumer(
    private val function: (Any?, Any?) -> Any?
) : io.reactivex.functions.BiConsumer<Any?, Any?>,
    io.reactivex.functions.BiFunction<Any, Any, Pair<*, *>> {
    override fun accept(t: Any?, u: Any?) {
        function.invoke(t, u)
    }

    override fun apply(t: Any, u: Any) =  function.invoke(t, u) as Pair<*,*>
}
