package app.catalog5

import app.access.Resource
import app.actions2.ConsumerDispatcher
import app.catalog3.FunctionConsumer
import app.search.ui.SearchParams

internal class SearchParamsHandler constructor(
    private val state: SearchViewModel,
) : (SearchParams?) -> Unit {
    override fun invoke(params: SearchParams?) {
        // Null or empty text cancels the running search instead of starting one.
        if (params != null && params.params.text?.isNotEmpty() == true) {
            // Dispose first so results of the previous search cannot arrive after this one starts.
            state.searchDisposables.d()

            // A new search always starts from continuation token 0.
            state.continuationToken = 0

            val liveValue = state.articlesLiveData.value
            // A loading state is built only when a value exists. Otherwise the handlers receive
            // null.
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
            val observer = fx.g_2<Any?>(
                FunctionConsumer(11, ArticlesResultHandler(state, loading, params)),
                ConsumerDispatcher(11, ArticlesErrorHandler(state, loading))
            )
            // Subscribe and keep the subscription so a new search can clear it
            single.d(observer)
            state.searchDisposables.b(observer)
        } else {
            // A blank query also disposes any running search.
            state.searchDisposables.d()
            androidx.datastore.preferences.protobuf.e_2.c(false, state.articlesLiveData)
        }
    }
}
