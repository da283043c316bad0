/*
 * Routes search box events to the fragment's view model. Back flushes the pending search. Each
 * text change either starts searches for a non-empty query or clears results for an empty one, and
 * then posts the filtered and load-more flags.
 */
package app.publications2

import search.SearchQuery
import com.evsanor.pressreader.android.view.SearchView

class SearchCallbacks(private val fragment: SearchFragment) : SearchView.SearchListener {
    override fun onBackClicked() {
        fragment.viewModel.flushPendingSearch()
    }

    override fun onQueryChanged(query: String) {
        val viewModel = fragment.viewModel

        viewModel.searchRepository.query = query

        val isQuery = query.length > 0
        if (isQuery) {
            // Skipped while sign-in state is still unknown, that is, while signedIn is null.
            viewModel.signedIn?.let { viewModel.setQuery(query, it) }
            if (viewModel.isLibraryEnabled) {
                viewModel.searchLibrary(query)
            }

            if (viewModel.keepQuery) {
                viewModel.searchSuggestions(query)
            }

            // Search params are reset to an empty SearchQuery before the new text is stored as
            // pending and the seen list is emptied.
            viewModel.setSearchParams(SearchQuery("", 0))

            viewModel.pendingSearchText = query
            viewModel.publicationSelection.postValue(viewModel.newspaperSelection.value)
            viewModel.seenPublications.clear()
        } else {
            viewModel.clearSearch()
            if (viewModel.recentSearchesEnabled) {
                viewModel.loadSearchResults()
            }
        }

        // Both flags follow the text: true for any non-empty query, false once it is cleared.
        viewModel.isFiltered.postValue(isQuery)
        viewModel.canLoadMore.postValue(isQuery)
    }

    override fun onSearchSubmitted() = Unit
}
