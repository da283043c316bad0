/*
 * Adapts a Kotlin Function1 to both RxJava Function and Consumer. accept passes the value on and
 * drops the result. apply passes it on and casts the result to the type picked by [một]; a result
 * of another type throws ClassCastException.
 */
package app.dialogs

/**
 * Passes values to [hai]; [một] selects the result type returned from [apply].
 */
internal class FunctionAdapter(private val một: Int, private val hai: Function1<Any?, Any?>) : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    override fun apply(t: Any): Any {
        val apply = hai.invoke(t)
        when (một) {
            0 -> return apply as io.reactivex.SingleSource<*>
            1 -> return apply as Unit
            2 -> return apply as io.reactivex.SingleSource<*>
            3 -> return apply as io.reactivex.SingleSource<*>
            4 -> return apply as Unit
            5 -> return apply as Pair<*, *>
            else -> return apply as io.reactivex.SingleSource<*>
        }
    }

    override fun accept(t: Any?) {
        hai.invoke(t)
    }
}
