package app.provider

import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import app.catalog6.CatalogRootItemDto

/**
 * Flattens the catalog root (one item per root type: publication types, countries, languages,
 * categories) into its categories, each tagged with the root type whose slug its item carries.
 * An item with an unknown slug counts as CATEGORIES.
 */
class CatalogRootItemMapper {

    fun mapItems(items: List<CatalogRootItemDto>): List<CatalogRootItemCategoryEntity> =
        items.flatMap { item ->
            val rootType = CatalogType.values().firstOrNull { it.type.equals(item.slug, true) } ?: CatalogType.CATEGORIES
            item.categories.orEmpty().map { category ->
                CatalogRootItemCategoryEntity(
                    id = category.id,
                    rootCategoryType = rootType,
                    name = category.name,
                    displayName = category.displayName,
                    slug = category.slug,
                    iso = category.iso,
                    publicationsCount = category.publicationsCount,
                    titlePublicationCid = category.titlePublicationCid,
                    isCountry = category.isCountry,
                    displayNameLang = category.displayNameLang
                )
            }
        }

    /** mapItems, with a malformed item (a field the server left out) as a failure. */
    fun map(items: List<CatalogRootItemDto>): Result<List<CatalogRootItemCategoryEntity>> =
        runCatching { mapItems(items) }
}
