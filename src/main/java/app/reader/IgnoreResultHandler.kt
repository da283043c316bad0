/*
 * Result callback taking a Boolean and an Exception that ignores both.
 */
package app.reader

internal object IgnoreResultHandler : (Boolean?, Exception?) -> Unit {

    override fun invoke(p1: Boolean?, p2: Exception?) {}
}
