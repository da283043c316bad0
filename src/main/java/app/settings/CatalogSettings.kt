package app.settings

/** How the catalog screens lay out their rows: how many items a section shows before "see all". */
data class CatalogSettings(val maxVisibleItems: Int = 0)
