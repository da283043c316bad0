/*
 * Whatever state arrives, sets the current service on the search filter and reruns the query with
 * the filter's search text; with no current service it does nothing.
 */
package app.publications.hub

import app.di4.AppContainer

class SelectServiceOnLoad(private val viewModel: PublicationsListViewModel) :
    Function1<Any?, Unit> {
    override fun invoke(state: Any?) {
        AppContainer.getInstance().pressReaderCore.currentService?.let { service ->
            viewModel.searchRepository.filter.apply {
                setService(service)
            }
            viewModel.onSearchQueryChanged(viewModel.searchRepository.filter.searchText.orEmpty())
        }
    }
}
