/*
 * A shared stateless function that ignores its argument and returns null.
 */
package app.issues2

internal object NullResultFunction : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Nothing? = null
}
