/*
 * Publishes a search-term list to the view model's newspapers LiveData as a success.
 */
package app.catalog5

import app.access.Resource
import app.remote.SearchApi

class ResultsListObserver(private val viewModel: SearchViewModel) : (List<SearchApi.SearchTerm>) -> Unit {

    override fun invoke(list: List<SearchApi.SearchTerm>) {
        viewModel.newspapersLiveData.value = Resource.Success(list, false);
    }
}
