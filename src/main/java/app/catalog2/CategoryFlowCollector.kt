/*
 * For each emitted list of publications, updates the state of the given category type in the view
 * model. It then emits the list, mapped to catalog items, to the wrapped downstream collector.
 */
package app.catalog2

import app.catalog.CatalogListItem
import app.paging.copy
import app.publication2.PublicationItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class CategoryFlowCollector<T>(
    private val collector: FlowCollector<List<CatalogListItem>>,
    private val viewModel: PublicationsCatalogViewModel,
    private val categoryType: PublicationCategoryType
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // The cast only checks for a List at runtime, so the elements are assumed to be
        // PublicationItem when they are mapped.
        val categories = value as List<PublicationItem>

        viewModel.categoryState(type = categoryType).update {
            it.copy(isEmpty = it.isEmpty)
        }

        collector.emit(
            viewModel.catalogItemMapper.mapList(categories) as List<CatalogListItem>
        )
    }
}
