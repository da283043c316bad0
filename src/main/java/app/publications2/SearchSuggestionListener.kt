package app.publications2

import app.callbacks.ActionAdapter
import app.analytics2.ConsumerAdapter
import app.di4.AppContainer
import app.databinding.SearchBinding
import app.publications.hub.ClearSuggestionsCallback
import app.search.ClearCompletedAction
import app.search.SearchHistoryTasks
import app.tasks.DeferredFragmentTask
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView

class SearchSuggestionListener(private val hubFragment: SearchFragment) : SearchSuggestionsView.SuggestionListener {
    /**
     * Fills the search box with the suggestion and submits it as if typed.
     */
    override fun onSuggestionClicked(name: String, removable: Boolean) {
        (hubFragment.getBinding() as SearchBinding).searchView.setText(name)
        (hubFragment.getBinding() as SearchBinding).searchView.submit()
        // In the Articles section a task is posted to the search view, so it runs on a later
        // main-thread pass after the submit.
        if (hubFragment.viewModel.selectedSection.value == SearchPagerAdapter.Section.Articles) {
            val binding = hubFragment.getBinding() as SearchBinding
            binding.searchView.post(DeferredFragmentTask(5, hubFragment))
        }
        // Removable suggestions make the shared suggestions service invalidate.
        if (removable) {
            AppContainer.instance().suggestionsService.invalidate()
        }
    }

    override fun onClearClicked() {
        val viewModel = hubFragment.viewModel
        // Both observer callbacks below wrap this one ClearSuggestionsCallback.
        val onCleared = ClearSuggestionsCallback(viewModel)
        val repository = viewModel.repository
        val completable = SearchHistoryTasks.clear(repository.history).g().f(zw.a_2.a())
        val observer = fx.f_2(
            ConsumerAdapter(3, onCleared),
            ActionAdapter(12, ClearCompletedAction(onCleared))
        )
        completable.a(observer)
        repository.disposables.b(observer)
    }
}
