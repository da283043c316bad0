/*
 * Merges four repository flows into one sorted list of catalog top-level filters, rebuilt each
 * time any source emits. combine waits until all four sources have emitted at least once before
 * producing the first list.
 */
package app.catalog3

import app.catalog.filter.CatalogTopLevelFilterEntity
import app.categories.BooksCategoryRepository
import app.categories.RecentPublicationsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class CatalogFilterBooksPair(
    val catalogFilterRepository: RecentPublicationsRepository,
    val catalogBooksRepository: BooksCategoryRepository
) {
    /**
     * The catalog's top-level filters: the stored filters, the books filter while books are
     * available, the free-titles filter and the country filters, ordered by GetCatalogFiltersContinuation.
     */
    fun flow(): Flow<List<CatalogTopLevelFilterEntity>> = combine(
        catalogFilterRepository.getRecentFlow(),
        catalogBooksRepository.getBooks(),
        catalogFilterRepository.getRecentPublicationsFlow(),
        catalogFilterRepository.getRecentPublications(),
    ) { items, includeBooks, freeFilter, countries ->
        val all = ArrayList<CatalogTopLevelFilterEntity>(items)
        // The books entry is read from getRecentStorage at each rebuild rather than coming from a
        // flow, so a change there alone does not produce a new list.
        if (includeBooks) all.add(catalogFilterRepository.getRecentStorage())
        if (freeFilter != null) all.add(freeFilter)
        // A null free filter or a null country list adds nothing, and duplicates are kept as they
        // are.
        if (countries != null) all.addAll(countries)
        @Suppress("UNCHECKED_CAST")
        all.sortedWith(TypeOrderComparator<CatalogTopLevelFilterEntity>() as Comparator<CatalogTopLevelFilterEntity>)
    }
}
