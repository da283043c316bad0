/*
 * Reports the section's category type with the observed list's size, read at call time rather than
 * at construction, so a remembered instance still reports the current count.
 */
package app.publications.ui

import androidx.compose.runtime.State
import app.catalog.CatalogListItem
import app.items.PublicationCategorySectionItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategorySizeAction(
	val onCategorySelected: (PublicationCategoryType, Int) -> Unit,
	val category: PublicationCategorySectionItem,
	val categorySize: State<List<CatalogListItem>>
) : Function0<Unit> {
	override operator fun invoke(): Unit = 
		onCategorySelected(category.type, categorySize.value.size)
}
