/*
 * Refreshes search suggestions when results change, returning early if the view is gone. It reads
 * the view model's merged results rather than the observed value and updates the loading status
 * from them. When they carry data, it schedules a suggestions update that runs once the
 * suggestions view is laid out.
 */
package app.publications2

import app.access.Resource
import app.publications4.SearchSuggestionsUpdateAction
import app.ui.support.doOnLaidOut
import app.ui2.updateLoadingStatus
import catalog.SearchItem
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class SearchSuggestionsObserver(private val fragment: SearchFragment) : (Resource<out List<SearchItem>>?) -> Unit {
    override fun invoke(result: Resource<out List<SearchItem>>?) {
        val rootView = fragment.view ?: return
        fragment.viewModel.mergedResults.value?.apply {
            updateLoadingStatus(rootView.findViewById<LoadingStatusView>(R.id.search_loading_status_view), null)
            data?.let { suggestions ->
                val suggestionsView = fragment.binding.suggestionsView
                suggestionsView.doOnLaidOut(SearchSuggestionsUpdateAction(suggestionsView, suggestions))
            }
        }
    }
}
