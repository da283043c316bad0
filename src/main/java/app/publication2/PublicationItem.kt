package app.publication2

/**
 * An entry of a publications catalog list: a root category (CatalogRootItemCategoryEntity), a
 * publication (PublicationEntity) or a publication title (PublicationTitle).
 */
interface PublicationItem
