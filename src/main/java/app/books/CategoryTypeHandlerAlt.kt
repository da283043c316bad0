/*
 * Fits a category-only callback to the (category type, index) shape, dropping the index and
 * passing the category type through unchanged.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryTypeHandlerAlt(
    private val onCategoryType: (PublicationCategoryType) -> Unit
) : Function2<PublicationCategoryType, Int, Unit> {
    override fun invoke(categoryType: PublicationCategoryType, index: Int) {
        onCategoryType(categoryType)
    }
}
