/*
 * Binds onClick to one item as a no-argument action; used for author rows.
 */
package app.publications.ui

import app.catalog.CatalogListItem

class ItemClickAction2(val onClick: (CatalogListItem) -> Unit, val item: CatalogListItem) : Function0<Unit> {
	override operator fun invoke(): Unit = onClick(item)
}
