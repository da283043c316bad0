package app.catalog3

import app.catalog.entities.CatalogSettings
import display.DisplayUtils

/**
 * The catalog's display settings: a tablet shows seven placeholder items in a section, a phone
 * three.
 */
class CatalogSettingsUseCase {
    operator fun invoke(): CatalogSettings = CatalogSettings(if (DisplayUtils.isTablet()) 7 else 3)
}
