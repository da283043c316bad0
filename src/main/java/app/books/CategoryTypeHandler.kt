/*
 * Adapts a one-argument category callback to a two-argument function: the index is ignored and
 * only the category type is forwarded.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryTypeHandler(
    private val onCategoryType: (PublicationCategoryType) -> Unit
) : Function2<PublicationCategoryType, Int, Unit> {
    override fun invoke(categoryType: PublicationCategoryType, index: Int) {
        onCategoryType(categoryType)
    }
}
