package app.book.model

/**
 * Groups a query with its hits and a publication size; every field defaults to empty or zero.
 */
data class BookSearchResult(
    val query: String = "",
    val result: List<BookSearchEntity> = listOf(),
    val publicationSize: Int = 0
)
