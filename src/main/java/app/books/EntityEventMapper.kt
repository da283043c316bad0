/*
 * Wraps a clicked category entity in an OnCategoryClicked event and hands it to the event callback
 * given at construction.
 */
package app.books

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

class EntityEventMapper(
    private val onEvent: (CatalogEvent) -> Unit
) : Function1<PublicationCategoryEntity, Unit> {
    override fun invoke(entity: PublicationCategoryEntity) {
        onEvent(CatalogEvent.OnCategoryClicked(entity))
    }
}
