/*
 * Ignores its argument and recomputes isBusy: true while results or publication results are
 * Loading, or library items are Loading with the library enabled.
 */
package app.publications.hub

import app.access.Resource

class UpdateBusyFlag(private val viewModel: SearchViewModel) : Function1<Any?, Unit> {
    override fun invoke(state: Any?) {
        viewModel.isBusy.value = viewModel.resultItems.value is Resource.Loading<*>
                || viewModel.publicationResults.value is Resource.Loading<*>
                || (viewModel.isLibraryEnabled && viewModel.libraryItems.value is Resource.Loading<*>)
    }
}
