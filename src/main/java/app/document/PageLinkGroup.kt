/*
 * Turns one document page record into a reader Page. Its bounds start at the origin with the
 * page's width and height, and its hyperlink areas become links.
 */
package app.document

import app.content.ContentState
import app.reader2.IntRect
import app.reader2.Link2
import app.reader2.Page

class PageLinkGroup(pageInfo: ContentState.Document.Format.Page) : Page() {
    init {
        pageNumber = pageInfo.pageNumber
        // The page number also serves as label and section name, so page 7 is labelled "7".
        pageLabel = "${pageInfo.pageNumber}"
        sectionName = pageLabel
        spreads = intArrayOf(50, 50)
        bounds = IntRect(0, 0, pageInfo.width, pageInfo.height)
        // Only "Hyperlink" elements become links. Area coordinates are truncated to Int. Null
        // elements leave links null.
        links = pageInfo.elements
            ?.filter { it.type == "Hyperlink" }
            ?.map {
            Link2(
                it.type,
                it.url,
                it.areas.map { IntRect(it.x.toInt(), it.y.toInt(), it.width.toInt(), it.height.toInt()) }
            )
        }
            ?.toMutableList()
    }
}
