package app.catalog3

import app.categories.BooksCategoryRepository
import app.categories.RecentPublicationsRepository

/**
 * Holds both repositories so one provider call returns them together.
 */
class CatalogFilterBooksPair(
    val catalogFilterRepository: RecentPublicationsRepository,
    val catalogBooksRepository: BooksCategoryRepository
)
