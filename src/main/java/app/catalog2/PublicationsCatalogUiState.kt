/*
 * Catalog screen state. The no-argument default has no categories and no hotspot status.
 */
package app.catalog2

import app.hotspot.HotSpotStatusModel
import app.settings.CatalogSettings
import app.catalog.CatalogListItem

data class PublicationsCatalogUiState(
    val catalogSettings: CatalogSettings = CatalogSettings(
        0
    ),
    val hotSpotStatus: HotSpotStatusModel? = null,
    val categories: List<CatalogListItem> = emptyList()
)
