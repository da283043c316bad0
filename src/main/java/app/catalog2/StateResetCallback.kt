/*
 * Turns a state reset into an OnFiltersClosed action.
 */
package app.catalog2

class StateResetCallback(
    val callback: (CatalogAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        callback(CatalogAction.OnFiltersClosed)
    }
}
