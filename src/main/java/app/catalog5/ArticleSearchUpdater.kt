/*
 * Publishes article search results only if the articles live data still holds the loading value
 * captured when the search began. It builds the page list from the given entries and the
 * publication history, then hands that list to SearchViewModel.splitIntoPages with the results.
 * The finished list is wrapped in a Success.
 */
package app.catalog5

import app.access.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import hub.items.HubEntry

internal class ArticleSearchUpdater constructor(
    private val state: SearchViewModel,
    private val loadingRef: Resource.Loading<ArticlesSearchResult>?,
    private val list: List<HubEntry>,
) : (List<HubEntry>) -> Unit {
    override fun invoke(results: List<HubEntry>) {
        val live = state.articlesLivedata
        // If a newer search replaced the loading value, these results are dropped.
        if(live.value == loadingRef) {
            val data = ArrayList<HubEntry>()
                .apply {
                    addAll(list)
                    addAll(state.publicationHistory)
                    SearchViewModel.splitIntoPages(state, this, results)
                }
            // The count passed is the size of the given entries only, not counting the history
            // entries added after them.
            live.value = ArticlesSearchResult(data, list.size, state.searchArticleParams.params.text)
                .let { Resource.Success(it, false) }
        }

    }
}
