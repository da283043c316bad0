/*
 * Renders each SearchState from the view model onto the fragment's binding, collecting only while
 * the lifecycle owner is resumed. Every render first calls openCatalogPath with the activity, a
 * filter from buildFilter and the repository's search text. It then shows or hides the
 * publications list and the loading status view according to the state.
 */
package app.content.events

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.catalogue.images.CountryFlagRepository as NewspapersProvider
import app.ui.support.hide
import app.ui.support.show
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class SearchCollectWhenResumed(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModelFlow: Flow<SearchState>,
    private val fragment: PublicationsSearchFragment
) {

    suspend fun collectWhenResumed() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SearchStateCollector(viewModelFlow, fragment).collectState()
        }
    }

    class SearchStateCollector(
        private val viewModelFlow: Flow<SearchState>,
        private val fragment: PublicationsSearchFragment
    ) {
        suspend fun collectState() {
            // collectLatest cancels the previous block when a newer state arrives. Since render
            // does not suspend, each render that has started runs to completion.
            viewModelFlow.collectLatest { state ->
                SearchStateRenderer(fragment).render(state)
            }
        }

        class SearchStateRenderer(private val fragment: PublicationsSearchFragment) {
            fun render(state: SearchState) {
                // This call sits before the when, so it runs for every state, including loading
                // and errors. Null search text is passed as an empty string.
                NewspapersProvider.openCatalogPath(
                    fragment.requireActivity(),
                    fragment.viewModel.buildFilter(),
                    fragment.viewModel.searchRepository.filter.searchText ?: "",
                )
                when (state) {
                    // The empty state hides the list and shows the status view's loading display
                    // with a null argument.
                    SearchState.SearchEmpty -> {
                        with(fragment) {
                            binding.searchPublicationsView.hide()
                            binding.searchLoadingStatusView.showLoading(null)
                        }
                    }
                    is SearchState.SearchError -> {
                        with(fragment) {
                            binding.searchPublicationsView.hide()
                            binding.searchLoadingStatusView.showError(state.error, state.canTryAgain)
                        }
                    }
                    is SearchState.SearchResultProvided -> {
                        with(state.result) {
                            // With no newspapers, the list still receives an empty list along with
                            // the query and sort, and the status view shows an error with retry
                            // disabled.
                            if (newspapers.isEmpty()) {
                                fragment.run {
                                    // The message template is filled with the repository's search
                                    // text, or an empty string when it has none.
                                    val error = getString(R.string.onboarding_error_searching_publications)
                                        .run { String.format(this, fragment.viewModel.searchRepository.filter.searchText ?: "") }
                                    binding.searchPublicationsView.updatePublications(
                                        emptyList<Any>(),
                                        query = fragment.viewModel.query,
                                        byService = fragment.viewModel.buildFilter().sort,
                                    )
                                    binding.searchLoadingStatusView.showError(error, false)
                                }
                            } else fragment.run {
                                binding.searchLoadingStatusView.hideStatus()
                                binding.searchPublicationsView.updatePublications(
                                    newspapers,
                                    query = fragment.viewModel.query,
                                    byService = fragment.viewModel.buildFilter().sort,
                                )
                                binding.searchPublicationsView.show()
                                binding.searchLoadingStatusView.hideStatus()
                            }
                        }
                    }
                    // Loading only hides the status view and leaves the list as it was.
                    SearchState.SearchLoading -> fragment.binding.searchLoadingStatusView.hideStatus()
                }
            }
        }
    }
}
