package app.homefeed

import io.reactivex.Observable
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers

import app.access.NetworkUtils
import accounts.CallbackRouter
import app.catalog5.FullTextSearchTask
import app.di4.AppContainer
import search.SearchQuery
import app.remote.ResultMapper2
import app.remote.SortOrder
import hub.HubCache as ResultCollector
import app.search.remote.SearchRemote
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.analytics.customprofiles.ArticleTransformer
import hub.items.HubEntry

class SearchFeed(
    service: Service?, private val params: SearchQuery
) : ArticleSource(service) {
    var loadingDone = false
    var page = 0

    override fun fetchItems(): Observable<List<HubEntry>> {
        // The remote search runs only when the network is up and storage is not low. Otherwise the
        // local full-text task answers.
        if (NetworkUtils.checkNetworkState() && !AppContainer.instance()
                .getDataStorageNotifier().isLowStorage
        ) {
            return SingleFlatMapObservable(
                // The search stand-in answers an Rx3 stream; its one page is taken as an Rx2 Single.
                io.reactivex.Single.fromPublisher(SearchRemote
                    .search(params, page, 20, SortOrder.Relevance).toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER))
                    .observeOn(Schedulers.computation()),
                ResultMapper2(1, this))
        }
        return ObservableFromCallable(
            FullTextSearchTask(1, this))
    }

    override fun loadArticles(
        itemArray: JsonArray,
        extraParams: HashMap<String, String?>
    ): SingleMap<*, *> {
        // A set, so a region id repeated in the response is requested once.
        val articleIds: HashSet<String> = hashSetOf()
        val articles = itemArray.iterator()
        while (articles.hasNext()) {
            val jo = articles.next().asJsonObject
            // Items without a RegionId are not requested. Items with one get Id and Type written
            // into their own JSON object.
            if (jo["RegionId"] != null && !jo["RegionId"].isJsonNull) {
                val id = jo["RegionId"].asString
                jo.addProperty("Id", id)
                jo.addProperty("Type", 1)
                articleIds.add(id)
            }
        }
        val transformed = SingleMap(
            requestArticles(articleIds, extraParams)
                .observeOn(Schedulers.computation()),
            ArticleTransformer(3))
        // The requested articles are transformed first and then passed through the shared result
        // collector.
        return SingleMap(transformed, CallbackRouter(1, ResultCollector()))
    }

    override fun getExtraParams(): HashMap<String, String?> {
        // Returns a new map on every call, so callers may change it.
        return SearchHeaders()
    }

    override fun getLanguageKey(): String {
        return "search"
    }

    override fun isLoaded(): Boolean {
        return loadingDone
    }

    override fun resetLoaded() {
        loadingDone = false
        // Together with loadingDone, this restarts the search from page 0.
        page = 0
    }

    class SearchHeaders : HashMap<String, String?>() {
        init {
            // socialInfoArticles is always sent with an empty value.
            this["socialInfoArticles"] = ""
            this["comment"] = "LatestByAll"
        }
    }
}
