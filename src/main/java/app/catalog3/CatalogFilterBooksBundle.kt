/*
 * Holds the recent-publications repository and the books category repository together so
 * ExternalServiceProviderFactory can return both as one object.
 */
package app.catalog3

import app.categories.BooksCategoryRepository
import app.categories.RecentPublicationsRepository

class CatalogFilterBooksBundle(
    val catalogFilterRepository: RecentPublicationsRepository,
    val catalogBooksRepository: BooksCategoryRepository
)
