package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Keeps anyLoadState (the all-results view's state) in step with every result list: articles,
 * publications, library items and book suggestions.
 */
class CombinedStateUpdater(private val viewModel: SearchViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        viewModel.anyLoadState.value = viewModel.combinedLoadState(
            listOf(
                viewModel.articleResults.value,
                viewModel.publicationResults.value,
                viewModel.libraryItems.value,
                viewModel.querySuggestions.value
            )
        )
    }
}

/** True when a result holds at least one item, whatever list type it carries. */
internal fun hasItems(data: Any?): Boolean = when (data) {
    is ArticlesSearchResult -> data.items.isNotEmpty()
    is PublicationsSearchResult -> !data.newspapers.data.isNullOrEmpty()
    is Collection<*> -> data.isNotEmpty()
    else -> false
}

/**
 * The state of several result lists shown together: success when any of them has items, loading
 * while any is still loading (or not started), else the first error, or a "no results" error
 * naming the query when all have finished empty.
 */
internal fun SearchViewModel.combinedLoadState(results: List<Resource<*>?>): Resource<Boolean> {
    if (results.any { hasItems(it?.data) }) {
        return Resource.Success(true, false)
    }
    if (results.any { it == null || it is Resource.Idle || it is Resource.Loading }) {
        return Resource.Loading()
    }
    val error = results.firstOrNull { it is Resource.Error } as Resource.Error<*>?
    if (error != null && error.message.isNotEmpty()) {
        return Resource.Error(error.message, error.retryable)
    }
    return Resource.Error(
        String.format(resourcesManager.resolveString(R.string.error_searching), searchRepository.query),
        false
    )
}
