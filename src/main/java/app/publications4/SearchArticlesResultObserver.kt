/*
 * Observes the search resource and passes every update to updateLoadingStatus, along with the
 * view's loading status view and the localized searching text as its message.
 */
package app.publications4

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.ui2.updateLoadingStatus
import app.access.Resource

class SearchArticlesResultObserver(private val view: SearchResultsArticlesView) : Observer<Resource<*>> {
    override fun onChanged(result: Resource<*>) {
        with(view) {
            updateLoadingStatus(result, loadingStatusView, context.resources.getString(R.string.searching))
        }
    }

}
