package app.publications4

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

/**
 * Run when the interests tab is detached: stops its two observers of the search view model (the
 * interest cards and the interest results).
 */
class InterestsObserversLambda(
    private val view: SearchResultsInterestsView,
    private val cardsObserver: Observer<*>,
    private val itemsObserver: Observer<*>
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val viewModel = view.viewModel.get() ?: return
        viewModel.libraryCards.removeObserver(cardsObserver as Observer<Any?>)
        viewModel.libraryItems.removeObserver(itemsObserver as Observer<Any?>)
    }
}
