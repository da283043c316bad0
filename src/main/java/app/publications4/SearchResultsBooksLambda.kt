package app.publications4

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

/**
 * Binds the books tab of the search pager to the view model once the tab has been laid out: the
 * saved scroll position is restored and the view follows the book results; the observer is removed
 * again on detach (onClear).
 */
class SearchResultsBooksLambda(
    private val view: SearchResultsBooksView,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel
) : (View) -> Unit {
    override fun invoke(laidOut: View) {
        viewModel.seenPublications[view.viewStateKey]?.let {
            view.itemsRecycler.layoutManager?.onRestoreInstanceState(it)
        }
        viewModel.querySuggestions.observe(lifecycleOwner, view)
        view.onClear = { viewModel.querySuggestions.removeObserver(view) }
    }
}
