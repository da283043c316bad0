package app.analytics2

/**
 * variant has no branch of its own. Every pair goes straight to callback.
 */
class BiConsumerAdapter(private val variant: Int, private val callback: (Any, Any) -> Unit) : bx.b_2<Any, Any> {

    override fun accept(t: Any, u: Any) {
        when (variant) {
            else -> callback(t, u)
        }
    }
}
