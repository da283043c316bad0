/*
 * Defines the closed set of user actions the catalog screen sends upward; because the interface is
 * sealed, a when over CatalogEvent can cover every case without an else.
 */
package app.books

import catalog3.CategoryItem
import catalog3.CatalogTopLevelFilterItem
import app.items.NamedAuthorItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

sealed interface CatalogEvent {
    data class OnFilterClicked(
        val selected: CatalogTopLevelFilterItem,
        val filter: CategoryItem
    ) : CatalogEvent

    data class OnBookClicked(
        val book: NamedAuthorItem
    ) : CatalogEvent

    data class OnCategoryClicked(
        val category: PublicationCategoryEntity
    ) : CatalogEvent
}
