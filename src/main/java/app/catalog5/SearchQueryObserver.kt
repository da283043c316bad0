/*
 * Handles each debounced query. Empty text cancels the running search and returns the results to
 * Idle. Depending on clearFilterOnEmpty, it then either clears only the filter's text or replaces
 * the whole filter. Other text starts a search unless it matches the filter's current text.
 */
package app.catalog5

import com.evsanor.pressreader.android.core.catalog.createAllFilter
import app.access.Resource

class SearchQueryObserver(private val owner: NewspaperSearchViewModel) : (String) -> Unit {
    override fun invoke(searchText: String) {
        with(owner) {
            if (searchText.isEmpty()) {
                searchSubscription?.let {
                    it.dispose()
                    searchSubscription = null
                }

                if (clearFilterOnEmpty) {
                    filter.searchText = null
                    resultsLiveData.value = Resource.Idle(false)
                } else {
                    filter = createAllFilter()
                    if (resultsLiveData.value !is Resource.Idle<*>) {
                        resultsLiveData.value = Resource.Idle(false)
                    }
                }
            } else {
                if (filter.searchText != searchText) {
                    search(query = searchText)
                }
            }
        }
    }
}
