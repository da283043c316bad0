/*
 * On a search result, copies the current view model state with the query and the returned article
 * ids and marks string, leaving other fields unchanged.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel

internal class SearchQueryUpdater(
    private val viewModel: CalreTraViewModel,
    private val query: String,
) : (String) -> Unit {

    override fun invoke(articleIdsAndMarks: String) {
        val state = viewModel.readOnlyStateFlow.value
        viewModel.setState(
            state.copy(
                currentSearchQuery = query,
                currentArticleIdsAndMarks = articleIdsAndMarks
            )
        )
    }
}
