package app.books2

import catalog.Language

/**
 * Category and language counts of a books search, each null when the response has none.
 */
data class BooksAggregates(
    val category: List<Category>? = null,
    val language: List<Language>? = null
)
