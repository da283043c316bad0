/*
 * Refreshes the catalog use case, then combines categories, providers and the DalraVan
 * configuration. Each combination is turned into an item list and stored in emptyState, and
 * collection suspends for as long as the combined flow runs.
 */
package app.catalog2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

suspend fun CoroutineScope.initCatalogSuspend(viewModel: PublicationsCatalogViewModel) {

    viewModel.getPublicationsCatalogUseCase.refresh()

    val combiner = InitCatalogCombiner(viewModel)

    combine(
        viewModel.getPublicationCategoriesUseCase.flow(),
        viewModel.getPublicationsCatalogUseCase.getState(),
        viewModel.dalraVanConfigurationRepository.getDalraVanConfiguration()
    ) { categories, providers, entity ->
        combiner(categories, providers, entity)
    }.collect(InitCatalogCollector(viewModel))
}
