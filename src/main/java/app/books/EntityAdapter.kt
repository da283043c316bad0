/*
 * Turns a clicked list item into an OnBookClicked event. The item must be a NamedAuthorItem, or
 * the cast throws ClassCastException.
 */
package app.books

import app.catalog.CatalogListItem
import app.items.NamedAuthorItem

class EntityAdapter(
    private val onEvent: (CatalogEvent) -> Unit
) : Function1<CatalogListItem, Unit> {
    override fun invoke(item: CatalogListItem) {
        onEvent(CatalogEvent.OnBookClicked(item as NamedAuthorItem))
    }
}
