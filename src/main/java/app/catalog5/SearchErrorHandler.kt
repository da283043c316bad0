/*
 * Publishes a search failure to newspapersLiveData, using an empty message when the error has
 * none.
 */
package app.catalog5

import app.access.Resource

class SearchErrorHandler(private val viewModel: SearchViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        viewModel.newspapersLiveData.value = Resource.Error(error.message ?: "", false);

    }
}
