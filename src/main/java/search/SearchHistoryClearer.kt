package search

import app.search.ui.SearchRepository
import io.reactivex.functions.Action

/** Clears the stored search history (full_text_search_history) of the search repository. */
class SearchHistoryClearer(private val repository: SearchRepository) : Action {
    override fun run() {
        repository.database.delete("full_text_search_history", null, null)
    }
}
