/*
 * Turns a tapped PublicationCategoryEntity into CatalogAction.OnCategoryClicked for onAction and
 * keeps no other state.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

internal class CategoryEntityHandler(
    private val onAction: (CatalogAction) -> Unit
) : (PublicationCategoryEntity) -> Unit {
    override fun invoke(entity: PublicationCategoryEntity) {
        onAction(CatalogAction.OnCategoryClicked(entity))
    }
}
