package catalog.model

/**
 * One stored catalog category (a row of the general categories table): a category, country or
 * language of the catalog root, with its publication count and the cid of its title publication.
 */
data class CatalogRootItemCategoryLocal(
    @JvmField val categoryId: Long,
    @JvmField val categoryName: String,
    @JvmField val displayName: String,
    @JvmField val slug: String,
    @JvmField val iso: String?,
    @JvmField val publicationsCount: Int,
    @JvmField val titlePublicationCid: String?,
    @JvmField val isCountry: Boolean,
    @JvmField val displayNameLang: String,
    @JvmField val imageUrl: String?,
    @JvmField val categoryType: String?
)
