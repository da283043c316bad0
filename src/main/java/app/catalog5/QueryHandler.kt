/*
 * Reacts to a changed query text. A non-empty query cancels pending work, calls
 * SearchApi.getRecommendations with 8 and the query on the io scheduler, and delivers the outcome
 * on the main thread to ResultsListObserver or SearchErrorHandler. A null or empty query cancels
 * pending work and sets the newspapers state to idle.
 */
package app.catalog5

import io.reactivex.schedulers.Schedulers
import app.access.Resource
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import app.account3.FunctionConsumer
import app.catalog.ConsumerAdapter
import app.remote.SearchApi

internal class QueryHandler constructor(
    private val state: SearchViewModel,
) : (String?) -> Unit {
    override fun invoke(query: String?) {
        if (query != null && query.isNotEmpty()) {
            // Both disposable sets are cleared first, so an earlier request cannot deliver results
            // after this one starts.
            state.searchDisposables.clear()
            state.searchDisposables2.clear()
            val single = SearchApi.getRecommendations(8, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<Any?>(
                FunctionConsumer(11) { ResultsListObserver(state)(it as List<SearchApi.SearchTerm>) },
                ConsumerAdapter(10) { SearchErrorHandler(state)(it as Throwable) }
            )
            // Subscribe and keep the subscription so a new query can clear it
            single.subscribe(observer)
            state.searchDisposables2.add(observer)
        } else {
            state.searchDisposables.clear()
            state.searchDisposables2.clear()
            // Idle replaces whatever state the newspapers live data held before.
            state.newspapersLiveData.value = Resource.Idle(false)
        }
    }
}
