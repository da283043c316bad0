/*
 * Turns a clicked category button into a general category entity, keyed by the item's id and its
 * text form and named by its title, and hands it to onSelect.
 */
package app.publications.ui


import app.items.CategoryButtonItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType

class CategoryClickWrapper(val onSelect: (PublicationCategoryEntity) -> Unit) : Function1<CategoryButtonItem, Unit> {
	override operator fun invoke(item: CategoryButtonItem): Unit = 
		PublicationCategoryType.GeneralCategory(item.id, item.id.toString()).let {
			onSelect(PublicationCategoryEntity(item.title, it))
		}
}
