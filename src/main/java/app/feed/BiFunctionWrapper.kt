/*
 * Adapts a two-argument lambda to an RxJava BiFunction, checking the result type by mode. Mode 0
 * expects an OnboardingStatus and any other mode a Pair, so a mismatched result throws
 * ClassCastException.
 */
package app.feed

class BiFunctionWrapper(val mode: Int, val function: (Any?, Any?) -> Any?) : io.reactivex.functions.BiFunction<Any, Any, Any> {
    override fun apply(t: Any, u: Any): Any {
        when(mode) {
            0 -> {
                return function.invoke(t, u) as OnboardingStatus
            }
            else -> {
                return function.invoke(t, u) as kotlin.Pair<*, *>
            }
        }
    }
}
