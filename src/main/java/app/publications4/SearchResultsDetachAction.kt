/*
 * Run when the search results detach: it removes the publications view as an observer of
 * publicationResults and removes its presenter as an observer of articleLoadState.
 */
package app.publications4

import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import app.publications.hub.SearchViewModel

class SearchResultsDetachAction(val view: SearchResultsPublicationsView, val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        with(viewModel) {
            publicationResults.removeObserver(view)
            articleLoadState.removeObserver(view.presenter)
        }
    }
}
