/*
 * Lets the articles of a wrapped ArticleSource be read back without a network. When online, calls
 * go straight to the wrapped source; when offline, fetchItems builds a Single from DataCallable,
 * maps it through CallbackRouter and a new ResultCollector, and sets loaded on success. The init
 * block installs a callback on the source that is built around this wrapper. notifyUpdate passes
 * each received JSON array to saveArticles, which writes the articles into the "articles" table in
 * one transaction.
 */
package app.homefeed

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

import android.content.ContentValues
import app.access.NetworkUtils
import app.actions2.CallbackAdapter
import app.actions2.ConsumerDelegate
import accounts.CallbackRouter
import app.database.DownloadsDao
import app.di4.AppContainer
import json.JsonHelper
import app.remote.DataCallable
import app.remote.ListMapper
import hub.HubCache as ResultCollector
import app.xml.ArticleParser
import com.google.gson.JsonArray
import hub.items.HubEntry
import java.io.IOException

class CachedFeed<T : ArticleSource>(
    val source: T, val cacheFileName: String
) : ArticleSource(
    source.service
) {
    /**
     * Set to true only by MarkLoadedFunction after an offline read succeeds; resetLoaded here
     * resets the wrapped source, not this flag.
     */
    var loaded = false
    val store: DownloadsDao =
        DownloadsDao(
            AppContainer
                .instance().databaseHelper
        )

    init {
        // Replaces whatever update callback the wrapped source held with one built around this
        // wrapper.
        source.updateCallback = CallbackAdapter(6, this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun fetchItems(): Observable<List<HubEntry>> {
        return if (!NetworkUtils.checkNetworkState()) {
            val cacheReader = DataCallable(1, this)
            val cached = SingleFromCallable(cacheReader)
            val mapped = SingleMap(cached, CallbackRouter(1, ResultCollector()))
            // Marks the wrapper as loaded only after the cached read succeeds, so isLoaded can
            // report true while offline.
            val marked = SingleDoOnSuccess(
                mapped,
                ConsumerDelegate(18, MarkLoadedFunction(this as CachedFeed<ArticleSource>)) as Consumer<Any?>
            )
            // On error the chain emits the value from ListMapper(3) instead of failing the stream.
            SingleOnErrorReturn(marked, ListMapper(3), null).toObservable() as Observable<List<HubEntry>>
        } else {
            source.fetchItems()
        }
    }

    override fun getLanguageKey(): String {
        return source.getLanguageKey()
    }

    override fun isLoaded(): Boolean {
        // Parsed as (offline && loaded) || source.isLoaded(). For example, offline with loaded =
        // false falls through to the wrapped source's own flag.
        return !NetworkUtils.checkNetworkState() && loaded || source.isLoaded()
    }

    override fun translateItems(result: List<HubEntry>): Observable<List<HubEntry>> {
        return source.translateItems(result)
    }

    override fun notifyUpdate(data: JsonArray?, dataCount: Int, mode: Int) {
        // An IOException from saving is logged and dropped. dataCount and mode are not used.
        try {
            saveArticles(data)
        } catch (e: IOException) {
            logging.Logger.e(e)
        }
    }

    override fun resetLoaded() {
        source.resetLoaded()
    }

    /**
     * Stores the received articles for offline use; stops at the first article without labels.
     */
    @Throws(IOException::class)
    fun saveArticles(data: JsonArray?) {
        if (data == null) {
            return
        }

        val database = store.databaseHolder.openDatabase()
        // Every insert of this call shares one transaction, so they are committed together at the
        // end.
        database.beginTransaction()
        try {
            for (element in data) {
                try {
                    // JsonHelper.getObject is given both "Data" and "data". The parsed article
                    // supplies the id and labels checked below.
                    val article = ArticleParser.parseArticle(JsonHelper.getObject(element, "Data", "data"))
                    if (article.labels.isEmpty()) {
                        // Later elements in the array are not stored either, yet the transaction
                        // is still marked successful.
                        break
                    }
                    val values = ContentValues()
                    values.put("article_id", article.articleId)
                    values.put("collection_id", cacheFileName)
                    // The raw element is stored rather than the parsed article, so the cached row
                    // keeps the reply's JSON as received.
                    values.put("article_json", element.toString())
                    // insertOrThrow raises on a failed insert such as a constraint conflict. The
                    // inner catch logs it and goes on with the next element.
                    database.insertOrThrow("articles", null, values)
                } catch (e: Throwable) {
                    logging.Logger.e(e)
                }
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            logging.Logger.e(e)
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise all inserts
            // of this call are rolled back.
            database.endTransaction()
        }
    }
}
