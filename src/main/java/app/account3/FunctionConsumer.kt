package app.account3

import io.reactivex.functions.Consumer
class FunctionConsumer (val kind: Int, val handler: (Any?) -> Unit) : Consumer<Any?> {
    // Every kind forwards the value to the handler unchanged.
    override fun accept(value: Any?) {
        // No kind throws: values outside 0..19, negatives included, reach the else branch.
        when (kind) {
            in 0..15 -> handler(value)
            16 -> handler(value)
            17 -> handler(value)
            18 -> handler(value)
            19 -> handler(value)
            else -> handler(value)
        }
    }
}
