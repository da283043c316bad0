/*
 * Wraps the loaded history items in a success built from the previous historyResult. It stores
 * that success back on the view model, then passes the same object to the callback.
 */
package app.catalog5

import app.access.Resource
import app.search.ui.HistoryItem

class IssueDatesHandler(
    private val viewModel: SearchViewModel,
    private val callback: (Resource<List<HistoryItem>>) -> Unit
) : (List<HistoryItem>) -> Unit {
    override fun invoke(entries: List<HistoryItem>) {
        val success = Resource.success<List<HistoryItem>>(viewModel.historyResult, entries)
        viewModel.historyResult = success
        callback.invoke(success)
    }
}
