/*
 * Starts an article search when parameters with non-empty text arrive. It cancels the previous
 * search, resets paging, marks the current articles state as loading, and subscribes handlers that
 * receive that loading value to tell stale responses apart. Null parameters or empty text cancel
 * the search and set the articles state to idle.
 */
package app.catalog5

import io.reactivex.internal.observers.ConsumerSingleObserver
import app.access.Resource
import app.actions2.ConsumerDispatcher
import app.catalog3.FunctionConsumer
import app.search.ui.SearchParams

internal class SearchParamsHandler constructor(
    private val state: SearchViewModel,
) : (SearchParams?) -> Unit {
    override fun invoke(params: SearchParams?) {
        if (params != null && params.params.text?.isNotEmpty() == true) {
            state.searchDisposables.clear()

            // Paging restarts from 0, matching the 0 passed to searchArticles below.
            state.continuationToken = 0

            val liveValue = state.articlesLiveData.value
            // With no previous value, loading stays null and the live data is left unchanged. The
            // handlers then compare against null.
            val loading = if (liveValue != null) Resource.loading(liveValue, true) else null
            if (loading != null) {
                state.articlesLiveData.value = loading
            }

            val single = state.searchArticles(
                params.params,
                params.pageSize,
                0,
                state.sortOrder
            )
            // Both handlers get the same loading instance, so either one can tell whether a newer
            // search has started since.
            val observer = ConsumerSingleObserver<Any?>(
                FunctionConsumer(11, ArticlesResultHandler(state, loading, params)),
                ConsumerDispatcher(11, ArticlesErrorHandler(state, loading))
            )
            // Subscribe and keep the subscription so a new search can clear it
            single.subscribe(observer)
            state.searchDisposables.add(observer)
        } else {
            // Only searchDisposables is cleared here, unlike QueryHandler, which clears both sets.
            state.searchDisposables.clear()
            state.articlesLiveData.value = Resource.Idle(false)
        }
    }
}
