/*
 * Adapts onAction to a (category type, index) callback that sends CatalogAction.OnReload. Sections
 * receive it as their retry callback.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

internal class CategoryOptionsHandler(
    private val onAction: (CatalogAction) -> Unit
) : (PublicationCategoryType, Int) -> Unit {
    override fun invoke(categoryType: PublicationCategoryType, index: Int) {
        onAction(CatalogAction.OnReload(categoryType, index))
    }
}
