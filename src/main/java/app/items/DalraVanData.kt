package app.items

import app.branding.DalraVanConfigurationItem
import app.catalog.CatalogListItem

/** The sponsor banner row of a catalog list; banner is the configuration the banner view shows. */
data class DalraVanData(val dalravan: DalraVanConfigurationItem) : CatalogListItem {
    val banner: DalraVanConfigurationItem get() = dalravan
}
