package app.mapper3

import app.catalog.entities.CatalogRootItemCategoryEntity
import app.factory.BookmarkMapper
import app.factory.CommentMapper
import app.factory.ReadingHistoryMapper
import app.items.CategoryButtonItem
import app.items.NamedAuthorItem
import app.publication2.PublicationEntity
import app.publication2.PublicationItem
import app.publication2.PublicationTitle
import javax.inject.Inject
import app.mapping.AbstractSerializer

class PublicationListMapper @Inject constructor(val publicationButtonMapper: BookmarkMapper, val publicationItemMapper: CommentMapper, val bookItemMapper: ReadingHistoryMapper): AbstractSerializer<PublicationItem, Any>(0) {

    /**
     * Root categories, publications and titles become their list items; any other
     * PublicationItem is passed on as it is.
     */
    override fun map(from: PublicationItem): Any {
        return when (from) {
            is CatalogRootItemCategoryEntity -> CategoryButtonItem(from.id, from.displayName, from.imageUrl)
            is PublicationEntity -> publicationItemMapper.toEntity(from)
            is PublicationTitle -> NamedAuthorItem(from.index.toLong(), from.name, from.language.orEmpty(), from.region)
            else -> from
        }
    }

    /** Maps a category's items to the list rows the category screen shows. */
    fun toCatalogItems(from: List<PublicationItem>): List<app.catalog.CatalogListItem> =
        mapList(from).filterIsInstance<app.catalog.CatalogListItem>()


}
