/*
 * Ignores its Unit argument and sends one state-change notification for the root id "/".
 */
package mediabrowser

class RootRefreshCallback(val service: MediaCatalog) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        service.notifyStateChanged(2, "/")
    }
}
