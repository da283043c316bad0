/*
 * Gson-facing record classes whose nested shape mirrors ContentState.Document. The document getter
 * on ContentRecord walks the tree and copies each record level into its ContentState counterpart.
 */
package app.content

/**
 * The stored form of a library document (JSON through Gson). [document] turns it back into the
 * document the record was made from.
 */
data class ContentRecord(
    val id: Any,
    val title: String,
    val language: String?,
    val readingDirection: String?,
    val ownerId: Int?,
    val thumbnail: ThumbnailRecord?,
    val formats: List<FormatRecord>?,
) {
    /**
     * A getter, not a stored field, so every read builds a new Document tree. A null thumbnail,
     * formats, pages or elements list stays null rather than becoming empty. An element's areas
     * list is non-null and always mapped, one Area per AreaRecord.
     */
    val document: ContentState.Document
        get() = ContentState.Document(
            id = id,
            title = title,
            language = language,
            readingDirection = readingDirection,
            ownerId = ownerId,
            thumbnail = thumbnail?.let { ContentState.Document.Thumbnail(it.width, it.height, it.imageId) },
            formats = formats?.map { format ->
                ContentState.Document.Format(
                    contentType = format.type,
                    contentId = format.id,
                    contentLength = format.length,
                    pages = format.pages?.map { page ->
                        ContentState.Document.Format.Page(
                            pageNumber = page.pageNumber,
                            width = page.width,
                            height = page.height,
                            imageId = page.imageId,
                            elements = page.elements?.map { element ->
                                ContentState.Document.Format.Element(
                                    url = element.id,
                                    type = element.type,
                                    areas = element.areas.map { ContentState.Document.Format.Area(it.x, it.y, it.width, it.height) },
                                )
                            },
                        )
                    },
                )
            },
        )
}

/**
 * All three fields are nullable and are copied into Thumbnail as width, height and imageId.
 */
data class ThumbnailRecord(val width: Int?, val height: Int?, val imageId: String?)

/**
 * type, id and length become the Format's contentType, contentId and contentLength. A null pages
 * list stays null.
 */
data class FormatRecord(val type: String?, val id: String?, val length: Int?, val pages: List<PageRecord>?)

/**
 * The page number and size are non-null here, but the image id and element list may be absent.
 */
data class PageRecord(
    val pageNumber: Int,
    val width: Int,
    val height: Int,
    val imageId: String?,
    val elements: List<ElementRecord>?,
)

/**
 * The element's id is carried into the Format.Element's url field, not into an id.
 */
data class ElementRecord(val id: String, val type: String, val areas: List<AreaRecord>)

/**
 * Copied into Area in x, y, width, height order, unchanged.
 */
data class AreaRecord(val x: Double, val y: Double, val width: Double, val height: Double)
