/*
 * Builds a named author item from a publication title: the index becomes the Long id, the language
 * (empty when null) becomes the author, and the region becomes the description.
 */
package app.factory

import app.items.NamedAuthorItem
import app.publication2.PublicationTitle
import app.mapping.AbstractSerializer

class ReadingHistoryMapper : AbstractSerializer<PublicationTitle, NamedAuthorItem>() {
    override fun map(from: PublicationTitle): NamedAuthorItem {
        return NamedAuthorItem(
            id = from.index.toLong(),
            name = from.name,
            author = from.language.orEmpty(),
            description = from.region
        )
    }
}
