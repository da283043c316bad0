/*
 * Delivers article search results. The hubs are passed through splitIntoPages into a fresh list,
 * which may leave some entries in publicationHistory. The list is published only if this search's
 * loading state is still current.
 */
package app.catalog5

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.access.Resource
import app.search.ui.SearchParams
import hub.items.HubEntry

class ArticlesResultHandler(
    private val viewModel: SearchViewModel, private val loading: Resource.Loading<ArticlesSearchResult>,
    private val params: SearchParams
) : (List<HubEntry>) -> Unit {
    override fun invoke(hubs: List<HubEntry>) {
        val list = ArrayList<HubEntry>()
        SearchViewModel.splitIntoPages(viewModel, list, hubs)
        val articles = viewModel.articlesLivedata
        if (articles.getValue() == loading) {
            // The result starts at offset 0 and carries the query text of the params this handler
            // was built with.
            val data = ArticlesSearchResult(list, 0, params.query.text)
            articles.value = Resource.Success(data, false)

        }
    }
}
