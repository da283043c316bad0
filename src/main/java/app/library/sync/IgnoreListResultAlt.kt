/*
 * Turns any list into Unit; SyncLocalAndRemote uses it to drop loaded books.
 */
package app.library.sync

object IgnoreListResultAlt : (List<*>) -> Unit {
    override fun invoke(items: List<*>) {
        // intentionally empty
    }
}
