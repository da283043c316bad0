/*
 * Runs one of several blocking loads chosen by type and returns the result on the calling thread.
 * Type 1 rebuilds a JSON array of cached articles from the database, type 2 waits on an
 * issue-article Single, and the other types fetch and parse the bundle catalog over HTTP.
 */
package app.remote

import android.database.DatabaseUtils
import app.homefeed.CachedFeed
import app.database.DbQueries
import app.homefeed.IssueArticleSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.layout.expunges.CatalogElementListener
import kotlin.jvm.internal.Ref
import java.util.concurrent.Callable

internal class DataCallable(val type: Int, val dependency1: Any) : Callable<Any?> {

    override fun call(): Any? {
        when (type) {
            1 -> {
                val cachedFeed = dependency1 as CachedFeed<*>
                val cacheStore = cachedFeed.store
                val collectionId = cachedFeed.cacheFileName
                val articlesArray = JsonArray()

                // Rows are matched by collection_id equal to the feed's cache file name;
                // sqlEscapeString quotes and escapes that name because it is concatenated into the
                // selection text.
                DbQueries.queryBooks(
                    cacheStore.databaseHolder.getDatabase(),
                    "articles", null,
                    "collection_id=" + DatabaseUtils.sqlEscapeString(collectionId), null, null,
                )?.use {
                    while (it.moveToNext()) {
                        // Each row's article_json text is parsed back into a JsonObject; one row
                        // holding invalid JSON makes the parse throw and ends the whole call.
                        val article: JsonObject = JsonParser.parseString(
                            it.getString(it.getColumnIndex("article_json"))
                        ).asJsonObject
                        articlesArray.add(article)
                    }
                }
                return articlesArray
            }

            2 -> {
                val source = dependency1 as IssueArticleSource
                return source.issueArticles().blockingGet()
            }

            else -> {
                val service = dependency1 as Service
                // These Refs and lists are shared with the listeners registered below, which write
                // into them while the response is handled.
                val bundle: Ref.ObjectRef<Bundle> = Ref.ObjectRef()
                val bundlesCounter: Ref.IntRef = Ref.IntRef()
                val bundlesList: ArrayList<Bundle> = ArrayList()
                val specialBundlesList: MutableList<String> = ArrayList()

                val catalogHandler: HttpRequestHelper = HttpRequestHelper("get-bundles", false)
                val bundlesElement = catalogHandler.responseElement.getChild("bundles")
                val bundleElement = bundlesElement.getChild("bundle")
                val bundleGroupsElement = catalogHandler.responseElement.getChild("bundle-groups")
                val bundleGroupElement = bundleGroupsElement.getChild("bundle-group")

                // Bundle tags go to CatalogElementListener, each bundle's cids/item tags add a
                // NewspaperBundleInfo to the current bundle Ref, and bundle-group tags collect the
                // special bundle ids.
                bundleElement.setStartElementListener(CatalogElementListener(bundle, service, bundlesCounter, bundlesList))
                bundleElement.getChild("cids")?.getChild("item")?.setStartElementListener(BundleInfoListener2(0, bundle))
                bundleGroupElement.setStartElementListener(AttributeListener(0, specialBundlesList))
                catalogHandler.sendRequestDefault(service, null)

                for (b in bundlesList) {
                    specialBundlesList.contains(b.groupId)
                }

                return bundlesList
            }
        }
    }
}
