/*
 * Shows a list of search suggestions in the suggestions view, reusing its adapter when it can. The
 * View passed to invoke is not used; the held view is always the one updated.
 */
package app.publications4

import app.publications5.SearchSuggestionsAdapter
import android.view.View
import catalog.SearchItem as SuggestionItem
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.publications.view.SuggestionsListenerAdapter

class SearchSuggestionsUpdateAction(val view: SearchSuggestionsView, private val suggestions: List<SuggestionItem>) : (View) -> Unit {

    override fun invoke(it: View) {
        with(view) {
            val adapter = itemsRecycler.adapter
            // An existing SearchSuggestionsAdapter just receives the new list through submitList.
            // Otherwise a fresh adapter is built from the list, wired to a
            // SuggestionsListenerAdapter for this view, and replaces whatever adapter was set
            // before.
            if (adapter is SearchSuggestionsAdapter) {
                adapter.submitList(suggestions)
            } else {
                itemsRecycler.adapter = SearchSuggestionsAdapter(suggestions).apply {
                    listener = SuggestionsListenerAdapter(this@with)
                }
            }
        }
    }
}
