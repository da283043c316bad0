/*
 * Callback that accepts a list of any element type and ignores it.
 */
package app.library.sync

object IgnoreListResult : (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        // do nothing
    }
}
