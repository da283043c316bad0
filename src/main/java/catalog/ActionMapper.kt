/*
 * Acts as one RxJava Function whose constructor type selects the mapping, with payload cast to the
 * object that mapping needs. Type 0 turns a catalog list into a Single that may first build custom
 * categories and then saves through a CatalogUpdater. Type 1 parses a CommentsThread from JSON,
 * and type 2 logs an error and returns a built Uri. Other types turn a similar-stories JSON page
 * into a Single of feed items. Type 0 and the default branch return Singles that do nothing until
 * the caller subscribes.
 */
package catalog

import android.net.Uri
import comments.CommentsThread
import app.di4.AppContainer
import app.homefeed.NewArticleInserter
import app.homefeed.SimilarStoriesFeed
import hub.items.LoadingHubItem
import app.dialogs.FunctionAdapter
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleDoOnSuccess
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import catalog.Category as CatalogCategory
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@Suppress("UNCHECKED_CAST")
class ActionMapper(val type: Int, val payload: Any) : Function<Any?, Any?> {

    override fun apply(value: Any): Any? {
        when(type) {
            0 -> {
                val updater = payload as CatalogUpdater
                val catalogs = value as List<*>
                val customCategories: Single<*>
                if (AppContainer.instance().configuration().catalog.customCategoriesEnabled) {
                    // The maps, queue and root are created fresh on each call, so each tree is
                    // built from empty state. BackgroundTask loads the catalog on the io
                    // scheduler, and the tree is built on the computation scheduler.
                    val catalog = ServiceCatalog(updater)
                    val queue = LinkedList<CatalogCategory>()
                    val categoryMap = HashMap<String, CatalogCategory>()
                    val parentMap = HashMap<String, CatalogCategory>()
                    val childMap = HashMap<String, CatalogCategory>()
                    val root = CatalogCategory("custom_category_parent", "custom_category_parent")
                    val loader = BackgroundTask(0, catalog)
                    val loaded = SingleFromCallable(loader).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                    val treeBuilder = CategoryTreeBuilder(categoryMap, parentMap, catalog, queue, root, childMap)
                    customCategories = SingleMap(loaded, FunctionAdapter(1, treeBuilder))
                } else {
                    // With custom categories off, an empty list stands in for the tree, so
                    // CatalogSaveMapper still runs.
                    customCategories = Single.just(Collections.emptyList<Any>())
                }
                return SingleMap(customCategories, CatalogSaveMapper(updater, catalogs))
            }
            2 -> {
                val urlBuilder = payload as Uri.Builder
                val throwable = value as Throwable
                // The error is only logged and swallowed, and the caller gets the Uri built from
                // the builder as it stands.
                logging.Logger.e(throwable)
                return urlBuilder.build()
            }
            1 -> {
                val service = payload as Service
                val json = value as JsonElement
                val thread = CommentsThread()
                // The element must be a JSON object, because Gson's asJsonObject throws
                // IllegalStateException otherwise.
                thread.load(service, json.asJsonObject)
                return thread
            }
            else -> {
                val feed = payload as SimilarStoriesFeed
                val json = value as JsonElement
                val obj = json.asJsonObject
                if (obj.has("Items")) {
                    val itemsJson = obj.get("Items")
                    if (itemsJson.isJsonArray) {
                        val array = itemsJson.asJsonArray
                        if (array.size() == 0) {
                            // BaseFeedSource.isLoaded() reads this flag: no more pages.
                            feed.canLoadMore = true
                            val arrayList = ArrayList<Any>()
                            arrayList.add(LoadingHubItem())
                            return Single.just(arrayList)
                        }
                        // The offset grows by the item count plus one. Starting from 0 with 10
                        // items, it becomes 11. Only the request that starts at 0 gets isFirstPage
                        // true, and that flag reaches NewArticleInserter when the articles load.
                        var offset = feed.offset
                        val isFirstPage = offset == 0
                        offset += 1 + array.size()
                        feed.offset = offset
                        return SingleDoOnSuccess(feed.loadArticles(array, feed.getExtraParams()),
                                NewArticleInserter(feed, isFirstPage))
                    }
                }
                // A response without an Items array becomes an error Single instead of an
                // exception thrown from apply.
                return Single.error<Any>(IOException("Something went wrong"))
            }
        }
    }
}
