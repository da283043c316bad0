/*
 * A function that ignores its argument and always returns null.
 */
package app.filter

internal object ReturnNullLambda : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
