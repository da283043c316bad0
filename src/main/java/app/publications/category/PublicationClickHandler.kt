/*
 * Click callback reporting a publication tap with the current category's type, or null when no
 * category is set.
 */
package app.publications.category

import app.catalog.CatalogListItem

class PublicationClickHandler(
    val onEvent: (CategoryEvent) -> Unit,
    val publicationItem: CatalogListItem,
    val state: CategoryUiState
) : Function0<Unit> {
    override fun invoke() {
        val type = state.categoryEntity?.type
        onEvent(CategoryEvent.OnPublicationClicked(publicationItem, type))
    }
}
