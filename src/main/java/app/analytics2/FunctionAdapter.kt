/*
 * Wraps one two-argument lambda as an RxJava BiConsumer that discards its result and as a
 * BiFunction that casts the result to PremiumProductInfo.
 */
package app.analytics2

import subscription.PremiumProductInfo

class FunctionAdapter(val function: (Any, Any) -> Any?) :
        io.reactivex.functions.BiConsumer<Any, Any>, io.reactivex.functions.BiFunction<Any, Any, PremiumProductInfo> {

    override fun accept(t: Any, u: Any) {
        function.invoke(t, u)
    }

    override fun apply(t: Any, u: Any): PremiumProductInfo {
        return function.invoke(t, u) as PremiumProductInfo
    }
}
