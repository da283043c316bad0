package app.books2

/**
 * One category row of the books catalog: the category, its first books and the token that
 * continues the category's search.
 */
data class BooksByCategory(
    val category: Category,
    val books: List<BookHeader>,
    val continuationToken: String?
)
