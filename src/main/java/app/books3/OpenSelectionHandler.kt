/*
 * Callable that passes a resource's list data to the view model's loadDalraVan, doing nothing when
 * the resource or its data is null.
 */
package app.books3

import androidx.lifecycle.viewModelScope
import app.access.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenSelectionHandler(
    val viewModel: BooksListViewModel,
) : (Resource<BooksListViewModel.BooksListItemsWithAggregates?>?) -> Unit {
    override fun invoke(it: Resource<BooksListViewModel.BooksListItemsWithAggregates?>?) {
        val item = it ?: return
        val resourceData = item.data ?: return
        // Runs on the main dispatcher in viewModelScope, so the work is cancelled when the view
        // model is cleared.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.loadDalraVan(resourceData)
        }
    }
}
