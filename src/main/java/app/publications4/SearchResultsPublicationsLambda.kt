package app.publications4

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

/**
 * Binds the publications tab of the search pager to the view model once the tab has been laid
 * out: the saved scroll position is restored, the view follows the publication results and its
 * presenter the load state; both are removed again on detach (SearchResultsDetachAction).
 */
class SearchResultsPublicationsLambda(
    private val view: SearchResultsPublicationsView,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel
) : (View) -> Unit {
    override fun invoke(laidOut: View) {
        viewModel.seenPublications?.get(view.stateKey)?.let {
            view.itemsRecycler.layoutManager?.onRestoreInstanceState(it)
        }
        viewModel.publicationResults.observe(lifecycleOwner, view)
        viewModel.articleLoadState.observe(lifecycleOwner, view.presenter)
        view.onClear = SearchResultsDetachAction(view, viewModel)
    }
}
