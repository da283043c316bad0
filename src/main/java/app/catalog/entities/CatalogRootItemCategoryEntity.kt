/*
 * Immutable catalog root category record, tagged by rootCategoryType, that CatalogSectionMapper
 * groups into filter sections.
 */
package app.catalog.entities

import app.publication2.PublicationItem

data class CatalogRootItemCategoryEntity(
        val id: Long,
        val rootCategoryType: CatalogType,
        val name: String = "",
        val displayName: String,
        val slug: String = "",
        val iso: String? = null,
        val publicationsCount: Int,
        val titlePublicationCid: String? = null,
        val isCountry: Boolean = false,
        val displayNameLang: String = "",
        val imageUrl: String? = null
) : PublicationItem
