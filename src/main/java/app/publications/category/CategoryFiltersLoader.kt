/*
 * Picks a filter source based on the category type, collects it, and writes each mapped filter
 * list into the view model's availableFilters. General categories query the catalog filter
 * repository with the filters' has value and subcategories. Books categories ask the books
 * repository. Any other case gets an empty flow, so availableFilters is left as it was.
 */
package app.publications.category

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.update

class CategoryFiltersLoader(
    private val categoryType: PublicationCategoryType,
    private val viewModel: PublicationsCategoryViewModel,
) {
    suspend operator fun invoke() {
        val filtersId = (categoryType as? PublicationCategoryType.GeneralCategory)?.filters
        val parentId = filtersId?.has
        // Categories without a filter parent (or of other types) load no filters
        val flow = when {
            categoryType is PublicationCategoryType.GeneralCategory && filtersId != null && parentId != null -> {
                // A null categories list becomes an empty list. Each entry goes through toLong
                // before being turned into a string.
                val subcategories = filtersId.categories.orEmpty().map { it.toLong().toString() }
                @Suppress("UNCHECKED_CAST")
                viewModel.categoriesFiltersUseCase.catalogFilterRepository.getRecentItem(parentId, ArrayList(subcategories) as ArrayList<com.evsanor.pressreader.android.core.Service>)
            }

            categoryType is PublicationCategoryType.BooksCategory -> {
                viewModel.categoriesFiltersUseCase.catalogBooksRepository.getFilters()
            }

            else -> emptyFlow()
        }

        // collectLatest suspends until the flow completes. Each emission replaces only
        // availableFilters and keeps the rest of the state.
        flow.collectLatest { filters ->
            viewModel.mutableViewStateFlow.update { previous ->
                previous.copy(availableFilters = viewModel.topLevelFilterMapper.map(filters))
            }
        }
    }
}
