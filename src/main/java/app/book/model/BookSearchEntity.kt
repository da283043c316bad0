package app.book.model

/**
 * One search hit: the resource href, a start position, the matched text and the query offset.
 */
data class BookSearchEntity(
    val id: String,
    val href: String,
    val bookLinkStartPosition: Int,
    val text: String,
    val searchQueryRelativePosition: Int
)
