package app.catalog5

import app.account3.FunctionConsumer
import app.catalog.ConsumerAdapter
import app.remote.SearchApi

internal class QueryHandler constructor(
    private val state: SearchViewModel,
) : (String?) -> Unit {
    override fun invoke(query: String?) {
        // A null or empty query disposes the pending request instead of searching.
        if (query != null && query.isNotEmpty()) {
            // Drop the previous request so older results cannot land after newer ones.
            state.pageDisposables.d()
            val single = SearchApi.getRecommendations(8, query)
                .l()
                .j(zw.a_2.a())
            val observer = fx.g_2<Any?>(
                FunctionConsumer(11, ResultsListObserver(state)),
                ConsumerAdapter(10, SearchErrorHandler(state))
            )
            // Subscribe and keep the subscription so a new query can clear it
            single.d(observer)
            state.pageDisposables.b(observer)
        } else {
            state.pageDisposables.d()
            androidx.datastore.preferences.protobuf.e_2.c(false, state.newspapersLiveData)
        }
    }
}
