/*
 * Maps a Book to a PublicationTitle through toArticle, prefixing the cover image id with the
 * current base URL, or giving null when there is no cover image.
 */
package app.mapper2

import app.books2.Book
import app.events.EventBus
import app.mapping.AbstractSerializer
import app.publication2.PublicationTitle

class ArticleMapper : AbstractSerializer<Book, PublicationTitle>(0) {
    override fun map(from: Book) = toArticle(from)

    fun toArticle(from: Book) = PublicationTitle(
        from.getTitle(),
        from.id,
        from.authorName,
        from.cover?.imageId?.let { "${EventBus.container().current()?.baseUrl}$it" })
}
