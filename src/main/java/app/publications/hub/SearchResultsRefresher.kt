/*
 * Each time a source result changes, it ignores that value and sets the mediator to the
 * presenter's freshly combined search results, so the mediator reflects all sources together.
 */
package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class SearchResultsRefresher(
    private val mediator: androidx.lifecycle.MediatorLiveData<Resource<PublicationsSearchResult>>,
    private val presenter: SearchViewModel
) : (Resource<PublicationsSearchResult>) -> Unit {

    override fun invoke(value: Resource<PublicationsSearchResult>) {
        val combined = presenter.combineSearchResults()
        mediator.value = combined
    }
}
