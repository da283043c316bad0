/*
 * Converts catalog root categories both ways between the local model and the entity. Most fields
 * copy one to one. The category type is the exception: the local side keeps it as a string, and
 * converting back to the entity looks that string up among the CatalogType values.
 */
package app.convert

import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import catalog.model.CatalogRootItemCategoryLocal
import app.catalog.entities.CatalogType as RootItemType
import app.convert2.Converter

class ContentMapper : Converter<CatalogRootItemCategoryEntity, CatalogRootItemCategoryLocal>() {
    override fun convert(from: CatalogRootItemCategoryLocal): CatalogRootItemCategoryEntity {
        // Picks the first CatalogType whose type string matches ignoring case, so "Countries" and
        // "countries" give the same entry; an unmatched type falls back to CATEGORIES.
        val entityType = CatalogType.values().find { it is RootItemType && it.type.equals(from.categoryType, true) } ?: CatalogType.CATEGORIES

        return CatalogRootItemCategoryEntity(
            id = from.categoryId,
            rootCategoryType = entityType,
            name = from.categoryName,
            displayName = from.displayName,
            slug = from.slug,
            iso = from.iso,
            publicationsCount = from.publicationsCount,
            titlePublicationCid = from.titlePublicationCid,
            isCountry = from.isCountry,
            displayNameLang = from.displayNameLang,
            imageUrl = from.imageUrl
        )
    }

    /**
     * Writes the enum's type string back, so a round trip keeps known types, while a string that
     * was unmatched comes back as the CATEGORIES type string.
     */
    override fun map(to: CatalogRootItemCategoryEntity) = CatalogRootItemCategoryLocal(
        categoryId = to.id,
        categoryName = to.name,
        displayName = to.displayName,
        slug = to.slug,
        iso = to.iso,
        publicationsCount = to.publicationsCount,
        titlePublicationCid = to.titlePublicationCid,
        isCountry = to.isCountry,
        displayNameLang = to.displayNameLang,
        imageUrl = to.imageUrl,
        categoryType = to.rootCategoryType.type
    )

}
