package app.publications.hub

import events.CatalogResetCompletedEvent

/** The catalog was reloaded: the list runs its current query again, so it shows the new catalog. */
class PublicationsEventConsumer(private val viewModel: PublicationsListViewModel) {

    operator fun invoke(event: CatalogResetCompletedEvent) {
        viewModel.onSearchQueryChanged(viewModel.searchRepository.filter.searchText ?: "")
    }
}
