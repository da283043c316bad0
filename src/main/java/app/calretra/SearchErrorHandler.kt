/*
 * On any search failure, keeps the query in the view model's current state but clears the article
 * ids and marks, leaving every other state field as it was.
 */
package app.calretra

import com.evsanor.pressreader.android.ui.CalreTraViewModel

internal class SearchErrorHandler(
    private val viewModel: CalreTraViewModel,
    private val query: String,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val state = viewModel.readOnlyStateFlow.value
        viewModel.setState(
            state.copy(
                currentSearchQuery = query,
                currentArticleIdsAndMarks = ""
            )
        )
    }
}
