package app.repository

import app.access.Resource
import app.catalog5.SearchViewModel
import app.search.ui.HistoryItem
import io.reactivex.functions.Consumer

/**
 * Stores the loaded recent searches on the search repository and hands the new state to the
 * screen's callback.
 */
class RecentSearchesUpdater(
    private val repository: SearchViewModel,
    private val onResult: (Resource<List<HistoryItem>>) -> Unit
) : Consumer<List<HistoryItem>> {
    override fun accept(items: List<HistoryItem>) {
        repository.historyResult = Resource.Success(items)
        onResult(repository.historyResult)
    }
}
