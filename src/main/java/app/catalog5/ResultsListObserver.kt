package app.catalog5

import app.access.Resource
import app.remote.NewspaperSearch

class ResultsListObserver(private val viewModel: SearchViewModel) : (List<NewspaperSearch.Item>) -> Unit {

    override fun invoke(list: List<NewspaperSearch.Item>) {
        // Every emitted list replaces the current value, including a previous error.
        viewModel.newspapersLiveData.value = Resource.Success(list, false);
    }
}
