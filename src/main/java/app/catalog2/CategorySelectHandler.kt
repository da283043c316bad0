/*
 * Adapts onAction to a (category type, index) callback that sends CatalogAction.OnLoadMore.
 * Sections receive it as onReadyToLoadMore to ask for more items.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

internal class CategorySelectHandler(
    private val onAction: (CatalogAction) -> Unit
) : (PublicationCategoryType, Int) -> Unit {
    override fun invoke(categoryType: PublicationCategoryType, index: Int) {
        onAction(CatalogAction.OnLoadMore(categoryType, index))
    }
}
