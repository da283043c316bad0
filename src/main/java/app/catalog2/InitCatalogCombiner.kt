/*
 * Builds the catalog's initial item list. It holds one section item per provider entity, then a
 * DalraVan branding item when a configuration is present, then one filter item mapped from the
 * categories. For example, 3 providers with a failed configuration result give 4 items.
 */
package app.catalog2

import app.branding.DalraVanConfigurationItem
import app.catalog.CatalogListItem
import app.items.DalraVanData
import app.items.PublicationCategorySectionItem
import app.catalog.filter.CatalogTopLevelFilterEntity
import app.model.DalraVanConfigurationEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

class InitCatalogCombiner(private val viewModel: PublicationsCatalogViewModel) {

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(
        categories: List<*>,
        providers: List<PublicationCategoryEntity>,
        entity: Result<*>
    ): List<CatalogListItem> {

        // A failed or null result leaves this null, which drops the branding item. When a
        // configuration is present, its missing colors become an empty list.
        val dalraVanConfigurationEntity = entity.getOrNull() as DalraVanConfigurationEntity?

        return providers.map {
            PublicationCategorySectionItem(
                title = it.title,
                type = it.type
            )
        } + ((dalraVanConfigurationEntity?.let {
            listOf(DalraVanData(DalraVanConfigurationItem(
                colors = it.colors ?: emptyList(),
                colorAngle = it.colorAngle,
                textColor = it.textColor,
                logoSvg = it.logoSvg,
                bannerText = it.bannerText
            )))
        } ?: emptyList()) +
                listOf(viewModel.publicationFilterMapper.map(categories as List<CatalogTopLevelFilterEntity>)))
    }
}
