/*
 * A reusable no-argument callback that does nothing when invoked.
 */
package app.publications.category

object NoOpAction : Function0<Unit> {
    override fun invoke() {

    }
}
