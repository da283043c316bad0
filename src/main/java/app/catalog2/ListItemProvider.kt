/*
 * Maps a list index to a value by running mapper on that item. Indexes out of range throw.
 */
package app.catalog2

import app.catalog.CatalogListItem

internal class ListItemProvider(
    private val items: List<CatalogListItem>,
    private val mapper: (Any?) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return mapper(items[index])
    }
}
