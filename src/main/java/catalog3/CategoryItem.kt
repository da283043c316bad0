package catalog3

import app.catalog.CatalogListItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import utils.SlugUtils

open class CategoryItem(open val displayName: String,
                   open val code: String,
                   open val order: Int,
                   open val id: Long) : CatalogListItem {

    /**
     * Final, so a subclass that overrides id still reports that overridden id as its list item id.
     */
    final override val itemId: Long get() {
        return id
    }

    /** The section mapper builds category rows with the image URL in [code] and the publication count in [order]. */
    val imageUrl: String get() = code
    val count: Int get() = order

    // Without an explicit type, a general category is built from the given id or this item's id.
    fun toEntity(
        id: String? = null,
        type: PublicationCategoryType = PublicationCategoryType.GeneralCategory(
            id = this.id,
            slug = SlugUtils.toSlug(id?.toLong() ?: this.id),
        ),
    ): PublicationCategoryEntity {
        // Only the display name and type are carried into the entity; code and order are dropped.
        return PublicationCategoryEntity(
            title = displayName,
            type = type
        )
    }
}
