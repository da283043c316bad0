/*
 * Immutable snapshot of the books screen. Every field has a default, so UiState() is the empty
 * state: no filters, no categories and no message.
 */
package app.books

import app.catalog.CatalogListItem
import catalog3.CatalogFilterSectionItem
import app.hotspot.HotSpotStatusModel
import app.settings.CatalogSettings

data class UiState(
    val availableFilters: CatalogFilterSectionItem? = null,
    val categories: List<CatalogListItem> = emptyList(),
    val hotSpotStatus: HotSpotStatusModel = HotSpotStatusModel(),
    val catalogSettings: CatalogSettings = CatalogSettings(),
    val message: String? = null,
)
