/*
 * Runs a search for searchQuery as an ArticleSource, 20 results per page, with the page number
 * kept in loadedPages. Online and with enough storage, fetchItems asks SearchRemote for the page
 * and hands its JSON to ResultMapper2. Otherwise it runs FullTextSearchTask(1, this). loadArticles
 * rewrites each hit that has a RegionId into an article reference, requests those articles and
 * joins the reply with the original items.
 */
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
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import hub.items.HubEntry

class SearchFeed(
    service: Service?, val searchQuery: SearchQuery
) : ArticleSource(service) {
    // ResultMapper2 counts the loaded pages and marks the end of the results in these two.
    @JvmField var endReached = false
    @JvmField var loadedPages = 0

    override fun fetchItems(): Observable<List<HubEntry>> {
        // Both conditions must hold; being offline or low on storage leads to FullTextSearchTask
        // below.
        if (NetworkUtils.checkNetworkState() && !AppContainer.instance()
                .getDataStorageNotifier().isLowStorage
        ) {
            // The search stand-in answers an Rx3 stream; its one page is taken as an Rx2 Single, and
            // ResultMapper2 (kind 1) answers a Single of the page's entries.
            @Suppress("UNCHECKED_CAST")
            return io.reactivex.Single.fromPublisher(SearchRemote
                    .search(searchQuery, loadedPages, 20, SortOrder.Relevance).toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER))
                    .observeOn(Schedulers.computation())
                    .flatMap(ResultMapper2(1, this) as io.reactivex.functions.Function<JsonElement, io.reactivex.SingleSource<List<HubEntry>>>)
                    .toObservable()
        }
        // The task runs when the Observable is subscribed, not when fetchItems is called.
        @Suppress("UNCHECKED_CAST")
        return ObservableFromCallable(
            FullTextSearchTask(1, this)) as Observable<List<HubEntry>>
    }

    override fun loadArticles(
        itemArray: JsonArray,
        extraParams: HashMap<String, String?>
    ): SingleMap<*, *> {
        // A set, so a region found in several hits is requested only once.
        val articleIds: HashSet<String> = hashSetOf()
        val articles = itemArray.iterator()
        while (articles.hasNext()) {
            val jo = articles.next().asJsonObject
            // Hits without a RegionId, or with a JSON-null one, stay unchanged and add no id.
            if (jo["RegionId"] != null && !jo["RegionId"].isJsonNull) {
                val id = jo["RegionId"].asString
                // The hit is changed in place: {RegionId:"r7"} becomes {RegionId:"r7", Id:"r7",
                // Type:1}. ArticleDataJoiner therefore sees the rewritten objects in itemArray.
                jo.addProperty("Id", id)
                jo.addProperty("Type", 1)
                articleIds.add(id)
            }
        }
        // The article reply is handled on the computation scheduler, and ArticleDataJoiner then
        // combines it with itemArray.
        val transformed: io.reactivex.Single<*> = SingleMap(
            requestArticles(articleIds, extraParams)
                .observeOn(Schedulers.computation()),
            ArticleDataJoiner(this, itemArray))
        // The result type is wildcarded, so callers such as parseItems cast it back to a list of
        // entries.
        return SingleMap(transformed as io.reactivex.Single<Any?>, CallbackRouter(1, ResultCollector()))
    }

    /**
     * One search page's items as hub entries (ResultMapper2): their articles are requested and
     * parsed as for any article source (loadArticles).
     */
    @Suppress("UNCHECKED_CAST")
    fun parseItems(items: JsonArray, query: SearchQuery): Observable<HubEntry> =
        (loadArticles(items, getExtraParams()) as io.reactivex.Single<List<HubEntry>>).flattenAsObservable { it }

    override fun getExtraParams(): HashMap<String, String?> {
        // A fresh map is built on each call, so a caller changing it does not affect later
        // requests.
        return SearchHeaders()
    }

    override fun getLanguageKey(): String {
        return "search"
    }

    override fun isLoaded(): Boolean {
        return endReached
    }

    override fun resetLoaded() {
        endReached = false
        // Together with endReached, this restarts the search from page 0.
        loadedPages = 0
    }

    /**
     * A HashMap preset with two entries, used as the extra params for search article requests.
     */
    class SearchHeaders : HashMap<String, String?>() {
        init {
            this["socialInfoArticles"] = ""
            this["comment"] = "LatestByAll"
        }
    }
}
