/*
 * Turns each page of book search results into publication titles and emits only that page's titles
 * downstream. Before emitting, it writes into state shared with CatalogBooksRepository: it stores
 * the page's continuation token on the category's apiParams, adds the titles to the category's
 * state flow, and replaces the category's filter sections when the page has meta.
 */
package app.catalog

import app.books2.BookPagedResult
import app.publication2.PublicationTitle
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.BooksCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooksCategoryFlow(
    private val source: Flow<BookPagedResult>,
    private val category: BooksCategory,
    private val repository: CatalogBooksRepository,
) : Flow<List<PublicationTitle>> {
    override suspend fun collect(collector: FlowCollector<List<PublicationTitle>>) {
        source.collect {
            category.apiParams.continuationToken = it.continuationToken
            val result = it.itemsOrEmpty.map(repository.bookEntityMapper::toArticle)
            // The new page goes in front of what is already held, so existing [a, b] plus page [c]
            // gives [c, a, b]. A category with no registered flow is skipped without error.
            repository.categoryFlows[category]?.let { flow ->
                flow.value = (result + flow.value)
            }
            it.meta?.let { data ->
                repository.filterFlows[category]?.let { filter ->
                    filter.value = repository.catalogTopLevelFilterEntityMapper.toSections(data)
                }
            }
            collector.emit(result)
        }
    }
}
