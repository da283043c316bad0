package app.publications.hub

import androidx.lifecycle.MediatorLiveData
import app.access.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

/**
 * Sets the empty state (a tap on it clears the search): a query is entered and the article
 * search finished with no articles. Runs again when the query flag, the selected section or the
 * article results change.
 */
class ArticlesAvailabilityUpdater(
    private val emptyState: MediatorLiveData<Boolean>,
    private val viewModel: SearchViewModel
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val articles = viewModel.articleResults.value
        emptyState.value = viewModel.isFiltered.value == true &&
                articles is Resource.Success<ArticlesSearchResult> && articles.data.items.isEmpty()
    }
}
