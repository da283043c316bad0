/*
 * Handles taps in the search suggestions view for a search fragment. A tapped suggestion is
 * written into the search field and submitted at once. In the Articles section, a deferred task is
 * also posted to the search view, and removable suggestions invalidate the shared suggestions
 * service. Clearing history runs as a completable that switches to the main thread, and its
 * observer is added to the repository's disposables.
 */
package app.publications2

import app.callbacks.ActionAdapter
import app.analytics2.ConsumerAdapter
import app.di4.AppContainer
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding as SearchBinding
import app.publications.hub.ClearSuggestionsCallback
import app.search.ClearCompletedAction
import app.search.SearchHistoryTasks
import app.tasks.DeferredFragmentTask
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.CallbackCompletableObserver

class SearchSuggestionListener(private val hubFragment: SearchFragment) : SearchSuggestionsView.SuggestionListener {
    override fun onSuggestionClicked(name: String, removable: Boolean) {
        (hubFragment.binding as SearchBinding).searchView.setText(name)
        (hubFragment.binding as SearchBinding).searchView.submit()
        if (hubFragment.viewModel.newspaperSelection.value == SearchPagerAdapter.SearchPagerSection.Articles) {
            val binding = hubFragment.binding as SearchBinding
            // post queues the task on the view's message queue, so it runs after this click
            // handler and the submit above have returned.
            binding.searchView.post(DeferredFragmentTask(5, hubFragment))
        }
        if (removable) {
            AppContainer.instance().suggestionsService.invalidate()
        }
    }

    override fun onClearClicked() {
        val viewModel = hubFragment.viewModel
        val onCleared = ClearSuggestionsCallback(viewModel)
        val repository = viewModel.searchRepository
        // Because of onErrorComplete, a failed clear also ends in the completion action instead of
        // the error consumer.
        val completable = SearchHistoryTasks.clear(repository.historyService).onErrorComplete().observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver(
            ConsumerAdapter(3, onCleared),
            ActionAdapter(12, ClearCompletedAction(onCleared))
        )
        completable.subscribe(observer)
        // Adding the observer to rx2Disposables lets it be disposed together with the repository's
        // other subscriptions.
        repository.rx2Disposables.add(observer)
    }
}
