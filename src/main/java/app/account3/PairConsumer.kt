package app.account3

internal class PairConsumer(
    private val function: (Any?, Any?) -> Any?
) : bx.c_2<Any?, Any?>,
    bx.b_2<Any, Any, Pair<*, *>> {
    /**
     * Discards the function's result.
     */
    override fun accept(t: Any?, u: Any?) {
        function.invoke(t, u)
    }

    /**
     * Throws if the function returns null or anything other than a Pair.
     */
    override fun apply(t: Any, u: Any) =  function.invoke(t, u) as Pair<*,*>
}
