package app.publications4

import android.content.Context
import androidx.lifecycle.Observer
import app.access.Resource
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

/**
 * Presenter of the publications search tab: follows the search's overall load state
 * (SearchViewModel.articleLoadState) on the tab's loading status view. Loading shows the spinner,
 * a result hides the status (or says nothing was found), a failure shows its message.
 */
class SearchResultsObserver(
    private val view: SearchResultsPublicationsView,
    private val context: Context
) : Observer<Resource<Boolean>> {

    override fun onChanged(value: Resource<Boolean>) {
        val status = view.loadingStatusView
        when (value) {
            is Resource.Loading -> if (value.data == true) status.showContent() else status.showLoading(null)
            is Resource.Success ->
                if (value.data) status.showContent()
                else status.showMessage(context.getString(R.string.search_nothing_found), false)
            is Resource.Error -> status.showError(value.message, false)
            is Resource.Idle -> status.hideStatus()
        }
    }
}
