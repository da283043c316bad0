/*
 * Adds DalraVan branding to an already built books list. Each emission of the configuration flow
 * republishes the captured list plus at most one SourceGroup as a successful result.
 */
package app.books3

import app.access.Resource
import app.books2.BookGroup
import app.branding.DalraVanConfigurationItem

class LoadDalraVanJob(
    private val viewModel: BooksListViewModel,
    private val state: BooksListViewModel.BooksListItemsWithAggregates
) {

    /**
     * Suspends while collecting the configuration flow.
     */
    suspend fun load() {
        viewModel.dalraVanUseCase.getDalraVanConfiguration().collect { result ->
            val dalravanItems = result.getOrNull()?.let {
                listOf(
                    BookGroup.SourceGroup(
                        DalraVanConfigurationItem(
                            it.colors ?: emptyList(),
                            it.colorAngle,
                            it.textColor,
                            it.logoSvg,
                            it.bannerText
                        )
                    )
                )
            }.orEmpty()

            // The list is rebuilt from the captured state on every emission, so repeated emissions
            // replace the branding group rather than pile up copies.
            viewModel.booksResult.value = Resource.Success(
                BooksListViewModel.BooksListItemsWithAggregates(
                    state.list + dalravanItems,
                    state.aggregates
                ),
                false
            )
        }
    }
}
