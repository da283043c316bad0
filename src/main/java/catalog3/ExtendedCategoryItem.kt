/*
 * Adds extraInfo to a category item; the overridden values also go to CategoryItem, so itemId
 * returns this id.
 */
package catalog3

class ExtendedCategoryItem(override val id: Long,
                           override val displayName: String,
                           override val order: Int,
                           override val code: String,
                           val extraInfo: String) : CategoryItem(displayName, code, order, id)
