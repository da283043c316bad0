/*
 * Keeps a feed's entries and the articles behind them, and builds the RxJava chains that load
 * them. Subclasses supply fetchItems, the language key and the load state. observeItems runs
 * fetchItems through a fixed chain of mappers, while loadArticles and translateItems call
 * requestArticles for entries whose content must be fetched by id. Changes to articles reach the
 * owner through notifyChanged.
 */
package app.homefeed

import app.access.MultiStepFunction
import app.access.NetworkUtils
import app.reader2.Article
import app.remote.ArticlesApi
import app.remote.SwitchCallable
import app.article2.ArticleEvent
import accounts.CallbackRouter
import app.article2.ArticleFragment as IssueHost
import hub.HubCache as ResultSubject
import functional.TripleMapper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.schedulers.Schedulers
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import hub.items.ContentHubItem
import hub.items.HubEntry
import hub.items.ArticleItem
import json.JsonHelper

abstract class ArticleSource(@JvmField var service: Service?) {
    interface Owner

    /**
     * Each listener gets the article of every ArticleItem that translateItems walks, before any
     * request is made.
     */
    val listeners = ArrayList<ArticleConsumer>()

    @JvmField
    var items: MutableList<HubEntry> = ArrayList()

    @JvmField
    var articles: MutableList<Article> = ArrayList()
    @JvmField
    var translationLanguage: String? = null
    var updateCallback: TripleMapper<JsonArray, Int, Int, *>? = null
    var owner: Owner? = null

    /**
     * Rejects an article whose titleText is already held and returns false. Otherwise it puts the
     * article first and notifies the owner.
     */
    fun addArticle(article: Article): Boolean {
        articles.find { it.titleText == article.titleText }?.let {
            return false
        }
        articles.add(0, article)
        notifyChanged()

        return true
    }

    open fun reset() {
        // Do nothing.
    }

    open fun addItems(data: List<@JvmSuppressWildcards HubEntry>) {
        items.addAll(data)
    }

    open fun getExtraParams(): HashMap<String, String?> = HashMap()

    abstract fun isLoaded(): Boolean

    abstract fun resetLoaded()

    abstract fun getLanguageKey(): String

    abstract fun fetchItems(): Observable<List<HubEntry>>



    /**
     * A null array is skipped, and exceptions from the callback are logged rather than thrown on
     * to the caller.
     */
    open fun notifyUpdate(articles: JsonArray?, type: Int, total: Int) {
        try {
            articles?.let { updateCallback?.apply(it, 1, total) }
        } catch (e: Exception) {
            logging.Logger.e(e)
        }

    }

    /**
     * Publishes a new ArrayList of articles, so later edits to the list don't change the published
     * state. The owner must be an IssueHost, and with no owner nothing happens.
     */
    fun notifyChanged() {
        owner?.let {
            (it as IssueHost).viewModel.setState(ArticleEvent.ArticleLoaded(ArrayList(articles)))
        }
    }

    open fun getArticles(): List<Article> {
        return articles
    }

    open fun getItems(): List<HubEntry> {
        return items
    }

    /**
     * Every entry of both lists is passed through an operator built from the given article and
     * replaced in place by its result.
     */
    open fun replaceArticle(article: Article) {
        articles.replaceAll(ArticleRefreshOperator(article) as java.util.function.UnaryOperator<Article>)
        items.replaceAll(ArticleMonitorOperator(article) as java.util.function.UnaryOperator<HubEntry>)
    }

    /**
     * Removes only the first match. That is either an ArticleItem whose article titleText equals
     * the string, which also drops that article and notifies, or a ContentHubItem whose source id
     * equals it. The loop ends right after removeAt, so the shrunk list is never indexed.
     */
    fun removeArticle(article: String) {
        for (i in items.indices) {
            val item = items[i]
            when {
                item is ArticleItem && item.article.titleText == article -> {
                    articles.remove(item.article)
                    notifyChanged()
                    items.removeAt(i)
                    return
                }
                item is ContentHubItem&& item.source.id == article -> {
                    items.removeAt(i)
                    break
                }
            }

        }
    }

    fun requestArticles(idList: HashSet<String>, extraParams: HashMap<String, String?>): Single<*> {
        // Writes translationLanguage, which may be null, into the caller's map.
        extraParams["language"] = translationLanguage
        return ArticlesApi.fetchItems(service, idList, getLanguageKey(), extraParams)
    }

    open fun loadArticles(data: JsonArray, extraParams: HashMap<String, String?>): SingleMap<*, *> {
        val idList = HashSet<String>()
        for (jsonObject in data) {
            val obj = jsonObject.getAsJsonObject()
            val id = obj.get(if (obj.has("Id")) "Id" else "id").getAsString()
            val template = obj.get(if (obj.has("Type")) "Type" else "type").getAsInt()
            val content = JsonHelper.getObject(obj, "Data", "data")

            // Articles of type 1 that come without inline data are fetched by id
            if (template == 1 && content == null) {
                idList.add(id)
            }
        }
        // Example: for [{Id:a, Type:1}, {id:b, type:1, data:{…}}, {Id:c, Type:2}] only a is
        // collected and requested, and the result is joined with data on the computation
        // scheduler. With no ids, data goes through SwitchCallable and no request is made.
        val initialRequest: Single<*> = if (idList.size == 0) {
            SingleFromCallable(SwitchCallable(1, this, data))
        } else {
            SingleMap(requestArticles(idList, extraParams).observeOn(Schedulers.computation()), ArticleDataJoiner(this, data))
        }

        return SingleMap(initialRequest as Single<Any?>, CallbackRouter(1, ResultSubject()))
    }

    fun observeItems(): ObservableMap<*, *> {
        // The output of fetchItems is mapped by FeedResultMapper, each result is expanded by
        // MultiStepFunction, and every emission is then mapped by FeedItemAppender.
        val feedObservable =
            ObservableMap(fetchItems(), FeedResultMapper(this, 0) as io.reactivex.functions.Function<List<HubEntry>, Any?>)
                    .flatMap(MultiStepFunction(1, this) as io.reactivex.functions.Function<Any?, Observable<Any?>>)

        return ObservableMap(feedObservable, FeedItemAppender(this, true) as io.reactivex.functions.Function<Any?, Any?>)
    }

     open fun translateItems(data: List<@JvmSuppressWildcards HubEntry>): Observable<List<HubEntry>> {
        val idList = HashSet<String>()
        for (entry in data) {
            if (entry is ArticleItem) {
                val article = entry.article
                for (listener in listeners) {
                    listener.accept(article)
                }

                // Sections without a loaded related article are requested by id
                article.relatedStories?.let { related ->
                    article.sectionList.forEach { section ->
                        if (related.filter { it.headline == section.id }.isEmpty()) {
                            // Example: with related headlines {s1} and sections s1 and s2, only s2
                            // is queued. When relatedStories is null, no section is queued.
                            idList.add(section.id)
                        }
                    }
                }
            }
        }
         // Needs at least one queued id and a network connection; otherwise the input list is
         // emitted unchanged.
         if (!idList.isEmpty() && NetworkUtils.checkNetworkState()) {
             val request = requestArticles(idList, getExtraParams())
             return SingleMap(request as Single<Any?>, FeedArticleCombiner(this, data, 0) as io.reactivex.functions.Function<Any?, List<HubEntry>>).toObservable()
         }
        return Observable.just(data)
    }
}
