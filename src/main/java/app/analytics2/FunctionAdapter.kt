package app.analytics2

import subscription.PremiumProductInfo

/**
 * One lambda backs both interfaces. accept discards the result, while apply requires a
 * PremiumProductInfo.
 */
class FunctionAdapter(val function: (Any, Any) -> Any?) :
        bx.b_2, bx.c_2 {

    override fun accept(t: Any, u: Any) {
        function.invoke(t, u)
    }

    override fun apply(t: Any, u: Any): PremiumProductInfo {
        return function.invoke(t, u) as PremiumProductInfo
    }
}
