package app.publications4

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

/** Binds the interests tab of the search pager to the view model once the tab has been laid out. */
class SearchResultsInterestsLambda(
    private val view: SearchResultsInterestsView,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel
) : (View) -> Unit {
    override fun invoke(laidOut: View) {
        SearchResultsInterestsView.bind(view, lifecycleOwner, viewModel)
    }
}
