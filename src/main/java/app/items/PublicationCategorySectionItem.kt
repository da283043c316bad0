/*
 * Catalog section header for a publication category type.
 */
package app.items

import app.catalog.CatalogListItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

data class PublicationCategorySectionItem(
    val title: String?,
    val type: PublicationCategoryType,
) : CatalogListItem {
    /**
     * The key is the title's hash code, or 0 when the title is null.
     */
    override val itemId: Long = title?.hashCode()?.toLong() ?: 0L
}
