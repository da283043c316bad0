/*
 * Snapshot of the category screen: the filter view's visibility, position and selection, the
 * available filters, the current category and the listed catalog items.
 */
package app.publications.category

import app.items.DalraVanData
import catalog3.CatalogFilterSectionItem
import catalog3.CatalogTopLevelFilterItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import app.catalog.CatalogListItem

data class CategoryUiState(
    val isFiltersViewVisible: Boolean,
    val filterOffset: androidx.compose.ui.geometry.Offset,
    val selectedFilter: CatalogTopLevelFilterItem?,
    val availableFilters: CatalogFilterSectionItem?,
    val categoryEntity: PublicationCategoryEntity?,
    val dalraVan: DalraVanData?,
    val items: List<CatalogListItem>
)
