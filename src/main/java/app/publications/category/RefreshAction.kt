/*
 * Wraps the fragment's finishCancelled as a no-argument callback.
 */
package app.publications.category

internal class RefreshAction(
    private val fragment: PublicationsCategoryFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.finishCancelled()
    }
}
