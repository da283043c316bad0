/*
 * Refreshes the search loading status and the suggestions when trending data changes, reading the
 * items from the view model's resultItems. An empty successful list shows a no-trending message.
 * Otherwise the loading status follows the resource state, and any data goes to the suggestions
 * view once that view is laid out.
 */
package app.publications2

import app.access.Resource
import catalog.SearchItem as ShelfItem
import app.publications4.SearchSuggestionsUpdateAction
import app.ui.support.doOnLaidOut
import app.ui2.updateLoadingStatus
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class SearchTrendingObserver(
    private val fragment: SearchFragment,
) : (Resource<List<ShelfItem>>?) -> Unit {

    override fun invoke(resource: Resource<List<ShelfItem>>?) {
        val context = fragment.view
        val itemsResult = fragment.viewModel.resultItems.value
        // Nothing happens until the fragment has a view and resultItems holds a value.
        if (context != null && itemsResult != null) {
            if (fragment.viewModel.resultItems.value is Resource.Success<*> && (fragment.viewModel.resultItems.value as Resource.Success<List<*>>).data.isEmpty()) {
                val message = fragment.getString(R.string.search_no_trending)
                context.findViewById<LoadingStatusView>(R.id.search_loading_status_view)
                    ?.showMessage(message, false)
            } else {
                updateLoadingStatus(
                    itemsResult,
                    context.findViewById<LoadingStatusView>(R.id.search_loading_status_view),
                    null
                )
                val data = itemsResult.data
                if (data != null) {
                    fragment.binding.suggestionsView.doOnLaidOut (
                        SearchSuggestionsUpdateAction(fragment.binding.suggestionsView, data)
                    )
                }
            }
        }
    }
}
