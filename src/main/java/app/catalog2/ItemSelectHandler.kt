/*
 * Reports a publication tap together with the type of the section that holds it.
 */
package app.catalog2

import app.items.PublicationCategorySectionItem
import app.catalog.CatalogListItem

internal class ItemSelectHandler(
    private val onAction: (CatalogAction) -> Unit,
    private val item: CatalogListItem
): (CatalogListItem) -> Unit {
    override fun invoke(listItem: CatalogListItem) {
        // The cast throws unless item is a PublicationCategorySectionItem. CategoryListItemContent
        // builds this handler only for such items.
        onAction(CatalogAction.OnPublicationClicked(listItem, (item as PublicationCategorySectionItem).type))
    }
}
