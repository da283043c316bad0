/*
 * Wraps a flow of publication lists so that each collection subscribes to the upstream flow. Every
 * emitted list goes through a CategoryFlowCollector, which updates this category's state in the
 * view model and emits the mapped catalog items downstream.
 */
package app.catalog2

import app.catalog.CatalogListItem
import app.publication2.PublicationItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryFlow(
    private val upstream: Flow<List<PublicationItem>>,
    private val viewModel: PublicationsCatalogViewModel,
    private val categoryType: PublicationCategoryType
) : Flow<List<CatalogListItem>> {
    override suspend fun collect(collector: FlowCollector<List<CatalogListItem>>) {
        upstream.collect(
            CategoryFlowCollector(
                collector = collector,
                viewModel = viewModel,
                categoryType = categoryType
            )
        )
    }
}
