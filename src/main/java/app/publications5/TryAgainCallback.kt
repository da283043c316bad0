/*
 * A no-op callback, assigned as the interest adapter's try-again callback.
 */
package app.publications5

object DefaultCallback : (() -> Unit) {
    override fun invoke() {
        // do nothing.
    }
}
