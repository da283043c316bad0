/*
 * Adapts one lambda to three callback interfaces (a value consumer, a value predicate and a Play
 * services success listener), so a single object can be passed wherever any of them is expected.
 * The type code chooses which static member accept or test reads before calling the lambda.
 * onSuccess ignores the type and always forwards straight to the lambda.
 */
package app.catalog

import app.features.PaymentOptionsFragment
import app.flow2.HomeFragment
import app.tags.Dispatchers
import app.toc.TocPopup
import functional.ValueConsumer
import functional.ValuePredicate
import com.google.android.gms.tasks.OnSuccessListener as SuccessListener

class ConsumerAdapter(
    val type: Int,
    val block: (Any?) -> Any?,
) : ValueConsumer<Any?>, SuccessListener<Any?>, ValuePredicate<Any> {
    // Some variants read a static member first, which initializes its class before the call.
    override fun accept(value: Any?) {
        when (type) {
            5 -> {
                block(value)
            }
            6 -> {
                val flags = HomeFragment.NO_FLAGS
                block(value)
            }
            8 -> {
                val instance = Dispatchers.instance
                block(value)
            }
            14 -> {
                val zero = TocPopup.ZERO
                block(value)
            }
            else -> {
                block(value)
            }
        }
    }

    /**
     * The lambda's result is cast to Boolean, so if it returns null or a non-Boolean value, the
     * cast throws instead of returning false.
     */
    override fun test(value: Any): Boolean {
        when (type) {
            1 -> {
                val index = PaymentOptionsFragment.ZERO_INDEX
            }
        }
        return block(value) as Boolean
    }

    override fun onSuccess(value: Any?) {
        block(value)
    }
}
