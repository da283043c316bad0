/*
 * Pages through the items of one collection of a profile, 18 per request, continuing from
 * lastToken. fetchItems sends the request and hands the JSON reply to CollectionParser. The parser
 * writes the next cursor and reachedEnd back onto this feed and loads the articles. translateItems
 * then runs CollectionFlowFunction, which, when online, fills in missing layout details through
 * LayoutUpdateTask on the main thread.
 */
package app.homefeed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.mixed.SingleFlatMapObservable
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.schedulers.Schedulers

import app.access.NetworkUtils
import app.billing.tasks.ServiceHolder
import app.catalog.ErrorAdapter
import app.di4.AppContainer
import events.EventRegistry
import app.remote.CallbackDispatcher
import article.vote.PageSizer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import hub.items.HubEntry
import java.net.URLEncoder

open class CollectionFeed(
    service: Service?,
    val profileId: String?,
    val collection: Collection?,
    private val useProxy: Boolean,
    val publicFeed: Boolean
) : ArticleSource(service) {
    /**
     * Set by CollectionParser when a page comes back empty; isLoaded reports it.
     */
    var reachedEnd = false

    /**
     * Must be assigned before LayoutUpdateTask meets an article without details, since it is read
     * there.
     */
    lateinit var mLayoutManager: PageSizer
    /**
     * Paging cursor: empty for the first page, then the LastToken of the previous reply.
     */
    var lastToken = ""
    val appendEnd = true

    init {
        AppContainer.instance()
        // Registers this feed with the shared event registry as soon as it is built.
        EventRegistry.instance.register(this)
    }

    override fun fetchItems(): Observable<List<HubEntry>> {
        // For example, profileId "p1" and key "a b" give users/p1/collections/a+b/items, because
        // URLEncoder encodes a space as a plus sign. A null profileId becomes the text "null"
        // through toString.
        val request = ServiceRequest(
            ServiceHolder.currentService(),
            "users/" + URLEncoder.encode(profileId.toString()) + "/collections/" + URLEncoder.encode(collection?.key) + "/items"
        )
        request.addParam("useContentProxy", "true")
        request.addParam("startToken", lastToken)
        request.addParam("limit", "18")
        request.useProxy = useProxy

        // The reply is handled on the computation scheduler, where CollectionParser, wrapped by
        // CallbackDispatcher(5, ...), turns it into entries.
        return SingleFlatMapObservable(
            request
                .send()
                .observeOn(Schedulers.computation()),
            CallbackDispatcher(5, CollectionParser(this))
        )
    }

    override fun getExtraParams(): HashMap<String, String?> {
        // CollectionParser passes this map to loadArticles along with each page's items.
        return hashMapOf("socialProfileId" to profileId)
    }

    override fun getLanguageKey(): String {
        return "bookmarks"
    }

    override fun isLoaded(): Boolean {
        return reachedEnd
    }

    override fun translateItems(result: List<HubEntry>): Observable<List<HubEntry>> {
        // The base translation runs first. Its output reaches CollectionFlowFunction, which still
        // holds the untranslated result list for the layout step.
        return super.translateItems(result)
            .flatMap(ErrorAdapter(8, CollectionFlowFunction(result, this)))
    }

    override fun resetLoaded() {
        // Only the cursor is cleared, so the next fetch starts at the first page; reachedEnd keeps
        // its value.
        lastToken = ""
    }

    /**
     * CollectionParser reads this to decide whether an empty page ends with a LoadingHubItem;
     * subclasses may override it.
     */
    open fun shouldAppendEnd(): Boolean {
        return appendEnd
    }

    /**
     * Represents a function that processes a list of [HubEntry] into a list of [HubEntry].
     */
    class CollectionFlowFunction(
        private val result: List<HubEntry>,
        private val owner: CollectionFeed
    ) : (@ParameterName(name = "from") List<HubEntry>) -> Observable<List<HubEntry>> {
        /**
         * flowBlocks, the translated list, is what gets emitted; the layout work is done on
         * result.
         */
        override fun invoke(flowBlocks: List<HubEntry>): Observable<List<HubEntry>> {
            if (!NetworkUtils.checkNetworkState()) {
                // Offline, layout lookups and image preloading are skipped and the list passes
                // through unchanged.
                return Observable.just(flowBlocks)
            }

            // subscribeOn makes LayoutUpdateTask run on the main thread when subscribed.
            return ObservableFromCallable(LayoutUpdateTask(result, owner, flowBlocks)).subscribeOn(AndroidSchedulers.mainThread())
        }
    }
}
