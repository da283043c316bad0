/*
 * Holds one root catalog category, and equality covers all eleven fields. Four of them (iso,
 * titlePublicationCid, imageUrl and categoryType) may be null.
 */
package catalog.model

data class CatalogRootItemCategoryLocalDto(
    val id: Long,
    val name: String,
    val displayName: String,
    val slug: String,
    val iso: String?,
    val publicationsCount: Int,
    val titlePublicationCid: String?,
    val isCountry: Boolean,
    val displayNameLang: String,
    val imageUrl: String?,
    val categoryType: String?
)
